/*
 * Supplies two buffering timeouts: a default duration and an optimistic one.
 */
package ca.evtara.fiberemote.core.watchon.device;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public interface PlaybackBufferingTimeouts
{
    SCRATCHDuration getDefaultTimeout();

    SCRATCHDuration getOptimisticTimeout();
}
