/*
 * Passes a channel only when its format is one of the formats given at construction. Both
 * constructors store them through TiCollectionsUtils.setOf, so each check is a single membership
 * test.
 */
package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.Collection;

public class EpgChannelFormatFilter implements Filter<EpgChannel> {

    /**
     * Set once in the constructor and never changed, so the filter always answers the same way for
     * a given channel format.
     */
    private final Collection<EpgChannelFormat> expectedFormat;

    public EpgChannelFormatFilter(EpgChannelFormat expectedFormat) {
        this.expectedFormat = TiCollectionsUtils.setOf(expectedFormat);
    }

    public EpgChannelFormatFilter(EpgChannelFormat... expectedFormat) {
        this.expectedFormat = TiCollectionsUtils.setOf(expectedFormat);
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        return expectedFormat.contains(item.getFormat());
    }
}
