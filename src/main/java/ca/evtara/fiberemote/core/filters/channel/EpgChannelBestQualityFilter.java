package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.ticore.filters.Filter;

/**
 * This filter is used to remove, for each EpgChannel list, the SD channel that
 * have an HD or UHD paired channel (keeps the HD or UHD EpgChannels only).
 */

public class EpgChannelBestQualityFilter implements Filter<EpgChannel> {

    @Override
    public boolean passesFilter(EpgChannel item) {
        // Non-SD channels always pass. An SD channel passes only when it has no paired channel, so
        // SD channels without an HD or UHD pair are kept.
        return item.getFormat() != EpgChannelFormat.SD || !hasAPairedChannel(item);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    // //////////////////////////////////////////////////////////////////////////////////////////////

    private boolean hasAPairedChannel(EpgChannel channel) {
        return channel.getPairedChannel() != null;
    }

}
