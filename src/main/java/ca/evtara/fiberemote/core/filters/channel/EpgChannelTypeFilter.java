/*
 * Passes a channel only when its type is the same ChannelType given at construction. The check is
 * by identity.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.filters.Filter;

public class EpgChannelTypeFilter implements Filter<EpgChannel> {

    private final ChannelType channelType;

    public EpgChannelTypeFilter(ChannelType channelType) {
        this.channelType = channelType;
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        return item.getType() == channelType;
    }
}
