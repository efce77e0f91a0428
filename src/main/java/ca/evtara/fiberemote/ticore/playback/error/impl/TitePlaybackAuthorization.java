/*
 * Decides whether video may stream and exposes the result as a stream of PlaybackAuthorization
 * values. In always-authorized mode the result is a constant AUTHORIZED stream and the other
 * inputs are never read. Otherwise the two user cellular flags are paired, and each new pair
 * switches to a fresh mapping of the network state stream. That mapping allows any non-mobile
 * network outright; on mobile, the result depends on whether the user was asked and what they
 * chose.
 */
package ca.evtara.fiberemote.ticore.playback.error.impl;

import ca.evtara.fiberemote.ticore.authentication.NetworkState;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class TitePlaybackAuthorization
{
    private final SCRATCHObservable<PlaybackAuthorization> playbackAuthorization;

    public TitePlaybackAuthorization(boolean isAuthorizedAlways, SCRATCHObservable<NetworkState> networkState, SCRATCHObservable<Boolean> streamingOverCellularEnabledByUserObservable, SCRATCHObservable<Boolean> streamingOverCellularPermissionAskedToUserObservable)
    {
        if (isAuthorizedAlways)
        {
            playbackAuthorization = SCRATCHObservables.just(PlaybackAuthorization.AUTHORIZED);
        }
        else
        {
            // switchMap drops the mapping built from the previous flag pair, so later network
            // states are mapped only with the newest flags.
            playbackAuthorization = new SCRATCHObservableCombinePair<>(streamingOverCellularEnabledByUserObservable, streamingOverCellularPermissionAskedToUserObservable)
                .switchMap(new StreamingOverCellular(networkState));
        }
    }

    public SCRATCHObservable<PlaybackAuthorization> playbackAuthorization()
    {
        return playbackAuthorization;
    }

    /**
     * Runs once per flag pair and captures both flags as plain booleans in the mapper it creates.
     */
    private static class StreamingOverCellular implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, SCRATCHObservable<PlaybackAuthorization>>
    {
        private final SCRATCHObservable<NetworkState> networkState;

        private StreamingOverCellular(SCRATCHObservable<NetworkState> networkState)
        {
            this.networkState = networkState;
        }

        @Override
        public SCRATCHObservable<PlaybackAuthorization> apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> booleanBooleanPairValue)
        {
            // Both flags are unboxed, so the paired observables must not emit null.
            boolean streamingOverCellularEnabled = booleanBooleanPairValue.first();
            boolean streamingOverCellularPermissionAskedToUser = booleanBooleanPairValue.second();
            return networkState
                .map(new NetworkStateToPlaybackAuthorization(streamingOverCellularEnabled, streamingOverCellularPermissionAskedToUser));
        }
    }

    private static class NetworkStateToPlaybackAuthorization implements SCRATCHFunction<NetworkState, PlaybackAuthorization>
    {
        private final boolean streamingOverCellularEnabled;
        private final boolean streamingOverCellularPermissionAskedToUser;

        private NetworkStateToPlaybackAuthorization(boolean streamingOverCellularEnabled, boolean streamingOverCellularPermissionAskedToUser)
        {
            this.streamingOverCellularEnabled = streamingOverCellularEnabled;
            this.streamingOverCellularPermissionAskedToUser = streamingOverCellularPermissionAskedToUser;
        }

        @Override
        public PlaybackAuthorization apply(NetworkState networkState)
        {
            // On mobile: asked and enabled gives AUTHORIZED, asked and disabled gives
            // UNAUTHORIZED, and not asked gives AUTHORIZED_WITH_WARNING whatever the enabled flag
            // holds.
            if (networkState.getNetworkType() == NetworkType.MOBILE)
            {
                if (streamingOverCellularPermissionAskedToUser)
                {
                    return streamingOverCellularEnabled ? PlaybackAuthorization.AUTHORIZED : PlaybackAuthorization.UNAUTHORIZED;
                }
                else
                {
                    return PlaybackAuthorization.AUTHORIZED_WITH_WARNING;
                }
            }
            // Every non-mobile network type is authorized, whatever the flags.
            return PlaybackAuthorization.AUTHORIZED;
        }
    }
}
