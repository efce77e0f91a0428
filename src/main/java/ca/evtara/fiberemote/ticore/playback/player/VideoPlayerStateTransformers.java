/*
 * Supplies two shared, stateless stream transformers over player states. asPlayPausedState keeps a
 * fixed set of states and drops consecutive repeats. asIsPaused applies that transformer first,
 * then maps each kept state to true when it is in its paused set. Each accessor returns one static
 * instance, so every caller shares it.
 */
package ca.evtara.fiberemote.ticore.playback.player;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

public final class VideoPlayerStateTransformers {
    public static SCRATCHObservableTransformer<VideoPlayerState, VideoPlayerState> asPlayPausedState() {
        return AsPlayPausedStateTransformer.sharedInstance();
    }

    public static SCRATCHObservableTransformer<VideoPlayerState, Boolean> asIsPaused() {
        return AsIsPausedTransformer.sharedInstance();
    }

    private final static class AsIsPausedTransformer implements SCRATCHObservableTransformer<VideoPlayerState, Boolean> {
        private final static AsIsPausedTransformer sharedInstance = new AsIsPausedTransformer();
        /**
         * Every state here is also in PLAY_PAUSED_STATES, so it survives the first step;
         * PLAY_READY, PLAY_RESUMED and PLAY_STARTED pass through it and map to false.
         */
        private static final List<VideoPlayerState> PAUSED_STATES = TiCollectionsUtils.listOf(
                VideoPlayerState.NONE,
                VideoPlayerState.PLAY_PAUSED,
                VideoPlayerState.PLAY_STOPPED,
                VideoPlayerState.AUTOSTART_FAILED
        );
        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHObservable<VideoPlayerState> input) {
            // Repeats are removed before mapping, so PLAY_PAUSED followed by PLAY_STOPPED emits
            // true twice.
            return input.compose(asPlayPausedState())
                    .map(SCRATCHMappers.isEqualToAnyOf(PAUSED_STATES));
        }

        public static SCRATCHObservableTransformer<VideoPlayerState, Boolean> sharedInstance() {
            return sharedInstance;
        }
    }

    private final static class AsPlayPausedStateTransformer implements SCRATCHObservableTransformer<VideoPlayerState, VideoPlayerState> {
        private final static AsPlayPausedStateTransformer sharedInstance = new AsPlayPausedStateTransformer();
        private static final List<VideoPlayerState> PLAY_PAUSED_STATES = TiCollectionsUtils.listOf(
                VideoPlayerState.NONE,
                VideoPlayerState.PLAY_PAUSED,
                VideoPlayerState.PLAY_READY,
                VideoPlayerState.PLAY_RESUMED,
                VideoPlayerState.PLAY_STARTED,
                VideoPlayerState.PLAY_STOPPED,
                VideoPlayerState.AUTOSTART_FAILED
        );
        @Override
        public SCRATCHObservable<VideoPlayerState> apply(SCRATCHObservable<VideoPlayerState> input) {
            // Filtering happens before distinctUntilChanged, so PLAY_PAUSED, BUFFERING_STARTED,
            // PLAY_PAUSED emits PLAY_PAUSED only once, because the buffering state is dropped
            // first.
            return input
                    .filter(SCRATCHFilters.isEqualToAnyOf(PLAY_PAUSED_STATES))
                    .distinctUntilChanged();
        }

        public static SCRATCHObservableTransformer<VideoPlayerState, VideoPlayerState> sharedInstance() {
            return sharedInstance;
        }
    }
}
