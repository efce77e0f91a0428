package ca.evtara.fiberemote.core.filters.channel;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.ticore.filters.Filter;

/**
 * This channel will pass the filter if the user is subscribed to the channel
 */
public final class EpgChannelSubscribedFilter implements Filter<EpgChannel> {

    /**
     * Stateless singleton. If the filter is deserialized, readResolve swaps the copy for this
     * shared instance.
     */
    private static final EpgChannelSubscribedFilter sharedInstance = new EpgChannelSubscribedFilter();

    private EpgChannelSubscribedFilter() {
        // private constructor
    }

    @Override
    public boolean passesFilter(EpgChannel item) {
        return item.isSubscribed();
    }
    
    private Object readResolve() {
        return sharedInstance;
    }

    public static Filter<EpgChannel> sharedInstance() {
        return sharedInstance;
    }

}
