/*
 * Selects which buffering timeout applies, based on the current network type and the configured
 * pair of timeouts. It recomputes whenever either input changes. In-home Wi-Fi gets the optimistic
 * timeout; every other network type gets the default one.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.watchon.device.PlaybackBufferingTimeouts;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

public final class PlaybackBufferingTimeoutObservable
{
    public static SCRATCHObservable<SCRATCHDuration> from(SCRATCHObservable<NetworkType> networkTypeObservable,
                                                          SCRATCHObservable<PlaybackBufferingTimeouts> playbackBufferingTimeoutsObservable,
                                                          Logger logger)
    {
        // Combine-latest emits nothing until both sources have emitted, then emits again on each
        // change from either source.
        return SCRATCHObservableCombineLatest.builder()
                .append(networkTypeObservable)
                .append(playbackBufferingTimeoutsObservable)
                .buildEx()
                .map(latestEvents -> {
                    // The combined event is read by source observable, so the order of the
                    // `append` calls does not affect which value is which.
                    final PlaybackBufferingTimeouts playbackBufferingTimeouts = latestEvents.from(playbackBufferingTimeoutsObservable);
                    final NetworkType networkType = latestEvents.from(networkTypeObservable);

                    // For example, with optimistic 5 s and default 15 s, `WIFI_IN_HOME` yields 5 s
                    // and any other network type, including other Wi-Fi types, yields 15 s.
                    final SCRATCHDuration minBufferingTimeout = playbackBufferingTimeouts.getOptimisticTimeout();
                    final SCRATCHDuration maxBufferingTimeout = playbackBufferingTimeouts.getDefaultTimeout();
                    logger.d("PlaybackBufferingTimeoutObservable networkType: %s", networkType);
                    logger.d("PlaybackBufferingTimeoutObservable optimisticTimeout: %s, defaultTimeout: %s", minBufferingTimeout, maxBufferingTimeout);
                    // Only in-home Wi-Fi gets the optimistic timeout
                    return networkType != NetworkType.WIFI_IN_HOME ? maxBufferingTimeout : minBufferingTimeout;
                });
    }
}
