/*
 * Produces a retry flag that turns true when the device, already connected, reports a connected
 * network state different from the previous connected one. Disconnected states are dropped before
 * comparison. The stream starts with false on subscription and ends after its first true.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.authentication.NetworkState;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.concurrent.atomic.AtomicReference;

public class RestartPlaybackAfterNetworkChange implements RestartPlaybackSignal {

    private final SCRATCHObservable<Boolean> retrySignal;

    public RestartPlaybackAfterNetworkChange(SCRATCHObservable<NetworkState> networkState) {
        retrySignal = networkState
                .filter(new SCRATCHFilter<NetworkState>() {
                    @Override
                    public boolean passesFilter(NetworkState elem) {
                        // Disconnected states never reach the comparison, so dropping and then
                        // reconnecting to an equal state yields false.
                        return elem.isConnected();
                    }
                })
                .map(new ConnectedNetworkStateChange())
                .takeWhileAndIncludeLastValue(SCRATCHMappers.isFalse())
                .defaultValueOnSubscription(false)
                .share();
    }

    @Override
    public SCRATCHObservable<Boolean> retrySignal() {
        return retrySignal;
    }

    private static class ConnectedNetworkStateChange implements SCRATCHFunction<NetworkState, Boolean> {
        /**
         * Holds the last connected state seen. The first connected state only seeds it and maps to
         * false.
         */
        private final AtomicReference<NetworkState> previousNetworkState = new AtomicReference<>();

        @Override
        public Boolean apply(NetworkState networkState) {
            NetworkState previousNetworkState = this.previousNetworkState.getAndSet(networkState);
            // For example, with states A and then B, the call on A returns false (no previous
            // state) and the call on B returns true.
            return previousNetworkState != null && !previousNetworkState.equals(networkState);
        }
    }
}
