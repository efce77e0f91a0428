package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.filters.Filter;

/**
 * This channel will pass the filter if the channel is flagged premium
 */
public final class PremiumChannelFilter implements Filter<EpgChannel> {

    /**
     * Stateless singleton. If the filter is deserialized, readResolve swaps the copy for this
     * shared instance.
     */
    private static final PremiumChannelFilter sharedInstance = new PremiumChannelFilter();

    private PremiumChannelFilter() {
        // private constructor
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        return item.isPremium();
    }

    private Object readResolve() {
        return sharedInstance;
    }

    public static Filter<EpgChannel> sharedInstance() {
        return sharedInstance;
    }
}
