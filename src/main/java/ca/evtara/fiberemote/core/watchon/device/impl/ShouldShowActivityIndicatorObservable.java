package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.Collection;

/**
 * Transforms a VideoPlayerState stream into a Boolean stream that reacts according to which PlayerState it is.
 */
public final class ShouldShowActivityIndicatorObservable {

    /**
     * Any state not listed here hides the indicator.
     */
    private static final Collection<VideoPlayerState> VIDEO_PLAYER_STATES_TO_SHOW_ACTIVITY_INDICATOR_FOR =
            TiCollectionsUtils.<VideoPlayerState>setOf(VideoPlayerState.INITIALIZING, VideoPlayerState.INIT_COMPLETED, VideoPlayerState.DEVICE_REGISTERED,
                    VideoPlayerState.PLAY_READY, VideoPlayerState.BUFFERING_STARTED, VideoPlayerState.SEEK_STARTED);

    /**
     * The listed states show the activity indicator only while picture in picture is not active.
     */
    public static SCRATCHObservable<Boolean> from(
            SCRATCHObservable<VideoPlayerState> videoPlayerState,
            SCRATCHObservable<Boolean> isPictureInPictureActive) {
        // The indicator is forced to FALSE while picture in picture is active. Repeated values are
        // suppressed: BUFFERING_STARTED followed by SEEK_STARTED emits true only once. All
        // observers share one upstream subscription.
        return videoPlayerState
                .map(SCRATCHMappers.isEqualToAnyOf(VIDEO_PLAYER_STATES_TO_SHOW_ACTIVITY_INDICATOR_FOR))
                .compose(SCRATCHTransformers.onlyWhenWithFallback(
                        isPictureInPictureActive.map(SCRATCHMappers.isEqualTo(Boolean.FALSE)),
                        Boolean.FALSE))
                .distinctUntilChanged()
                .share();
    }
}
