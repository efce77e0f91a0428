package ca.evtara.fiberemote.core.epg;

import java.util.List;

/**
 * Implementations pick the default playable channel from an ordered list, guided by a
 * FallbackStrategy.
 */
public interface EpgChannelFinder {

    enum FallbackStrategy {
        ALL_CHANNELS,
        SUBSCRIBED_CHANNELS,
        PLAYABLE_ON_DEVICE
    }

    /**
     * Finds the default playable channel in the given list of channels.
     *
     * @param orderedList The list of channels
     * @param strategy    The fallback strategy to use
     * @return the default playable channel
     */
    EpgChannel findDefaultPlayableEpgChannel(List<EpgChannel> orderedList, FallbackStrategy strategy);

}
