/*
 * Immutable pair of buffering timeouts, given in whole seconds and converted to durations once at
 * construction.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.watchon.device.PlaybackBufferingTimeouts;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public class PlaybackBufferingTimeoutsImpl implements PlaybackBufferingTimeouts
{
    private final SCRATCHDuration optimisticTimeout;
    private final SCRATCHDuration defaultTimeout;

    /**
     * Argument order is optimistic first, then default. The values are converted without any range
     * or ordering check.
     */
    public PlaybackBufferingTimeoutsImpl(int optimisticTimeoutSeconds, int defaultTimeoutSeconds)
    {
        this.optimisticTimeout = SCRATCHDuration.ofSeconds(optimisticTimeoutSeconds);
        this.defaultTimeout = SCRATCHDuration.ofSeconds(defaultTimeoutSeconds);
    }

    @Override
    public SCRATCHDuration getDefaultTimeout()
    {
        return defaultTimeout;
    }

    @Override
    public SCRATCHDuration getOptimisticTimeout()
    {
        return optimisticTimeout;
    }
}
