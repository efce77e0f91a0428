/*
 * Turns a buffering timeout and the video player state into an optional playback error. A
 * buffering timeout error is emitted if buffering lasts longer than the timeout, and an empty
 * optional otherwise. Each state change restarts the evaluation, so leaving the buffering state
 * before the timer fires cancels the error.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.impl.PlaybackBufferingTimeoutError;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public final class PlaybackBufferingTimeoutErrorObservable
{
    /**
     * One shared error instance wrapped in an optional; every timeout emission reuses it.
     */
    public static final SCRATCHOptional<PlaybackError> PLAYBACK_BUFFERING_TIMEOUT_ERROR = SCRATCHOptional.ofNullable(new PlaybackBufferingTimeoutError());

    public static SCRATCHObservable<SCRATCHOptional<PlaybackError>> from(PlaybackInfoProvider playbackInfoProvider,
                                                                         SCRATCHObservable<SCRATCHDuration> bufferingTimeoutObservable,
                                                                         Logger logger)
    {
        // `first()` keeps only the first timeout emitted, so later timeout changes do not affect
        // this stream. `distinctUntilChanged` stops repeated identical states from restarting the
        // timer.
        return new SCRATCHObservableCombinePair<>(bufferingTimeoutObservable.first(), playbackInfoProvider.videoPlayerState().distinctUntilChanged())
                .switchMap(bufferingTimeoutAndPlayerState -> {
                    final SCRATCHDuration bufferingTimeout = bufferingTimeoutAndPlayerState.first();
                    final VideoPlayerState playerState = bufferingTimeoutAndPlayerState.second();
                    logger.d("PlaybackBufferingTimeoutErrorObservable videoPlayerState: %s, bufferingTimeout: %s", playerState, bufferingTimeout);
                    // For example, with a 10 s timeout and buffering starting at t=0: a state
                    // change at t=4 switches away from this timer and no error is emitted. If no
                    // state change arrives, the error is emitted at t=10.
                    if (playerState == VideoPlayerState.BUFFERING_STARTED)
                    {
                        // The timer's emitted value is ignored; only the fact that it fired
                        // matters.
                        return SCRATCHObservables.timer(bufferingTimeout).map(new SCRATCHFunction<Integer, SCRATCHOptional<PlaybackError>>()
                        {
                            @Override
                            public SCRATCHOptional<PlaybackError> apply(Integer integer)
                            {
                                logger.d("PlaybackBufferingTimeoutErrorObservable buffering timeout reached.");
                                return PlaybackBufferingTimeoutErrorObservable.PLAYBACK_BUFFERING_TIMEOUT_ERROR;
                            }
                        });
                    }
                    else
                    {
                        // Any state other than `BUFFERING_STARTED` emits an empty optional, which
                        // clears an error emitted earlier.
                        return SCRATCHObservables.justEmptyOptional();
                    }
                });
    }
}
