/*
 * Builds a stream that emits only while the app is not in the background, the session is live and
 * the player is paused, and only once live progress shows the pause buffer limit. It chains
 * switchMaps in the order application state, session type, player state, live progress. Each
 * switchMap drops its previous inner stream when its source emits again, so going to the
 * background, leaving a live session or resuming ends the monitoring at once. The inner stream
 * counts the progress updates that pass the buffer filter and emits the nonzero results without
 * repeats.
 */
package ca.evtara.fiberemote.ticore.playback.player;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.LiveProgressInformation;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.Set;

public final class LivePlaybackPauseBufferReachedObservable {

    /**
     * Other states, such as buffering or seeking, never reach MonitorIfPlayerIsPaused, so they do
     * not cancel a pause that is already being monitored.
     */
    private final static Set<VideoPlayerState> VIDEO_PLAYER_STATES_FILTER = TiCollectionsUtils.setOf(
            VideoPlayerState.PLAY_STARTED,
            VideoPlayerState.PLAY_PAUSED,
            VideoPlayerState.PLAY_RESUMED,
            VideoPlayerState.PLAY_STOPPED
    );

    /**
     * Nothing is emitted until applicationState emits, because the whole chain hangs off it.
     */
    public static SCRATCHObservable<Integer> from(SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation,
                                                  SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                                  SCRATCHObservable<PlaybackSessionType> playbackSessionType,
                                                  SCRATCHObservable<SCRATCHApplicationState.State> applicationState) {
        return applicationState
                .switchMap(new MonitorIfAppIsInForeground(playbackSessionType, videoPlayerState, liveProgressInformation));
    }

    private static class MonitorIfAppIsInForeground implements SCRATCHFunction<SCRATCHApplicationState.State, SCRATCHObservable<Integer>> {

        private final SCRATCHObservable<PlaybackSessionType> playbackSessionType;
        private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
        private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

        public MonitorIfAppIsInForeground(SCRATCHObservable<PlaybackSessionType> playbackSessionType,
                                          SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                          SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation) {
            this.playbackSessionType = playbackSessionType;
            this.videoPlayerState = videoPlayerState;
            this.liveProgressInformation = liveProgressInformation;
        }

        @Override
        public SCRATCHObservable<Integer> apply(SCRATCHApplicationState.State input) {
            // Any state other than BACKGROUND starts session monitoring; BACKGROUND switches to an
            // empty stream and stops all inner monitoring.
            if (input == SCRATCHApplicationState.State.BACKGROUND) {
                return SCRATCHObservables.empty();
            }
            return playbackSessionType
                    .switchMap(new MonitorIfLivePlaybackSession(videoPlayerState, liveProgressInformation));
        }

        private static class MonitorIfLivePlaybackSession implements SCRATCHFunction<PlaybackSessionType, SCRATCHObservable<Integer>> {

            private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
            private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

            public MonitorIfLivePlaybackSession(SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                                SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation) {
                this.videoPlayerState = videoPlayerState;
                this.liveProgressInformation = liveProgressInformation;
            }

            @Override
            public SCRATCHObservable<Integer> apply(PlaybackSessionType input) {
                // A method is called on input, so a null session type throws here; non-live types
                // yield an empty stream.
                if (!input.isLivePlaybackSessionType()) {
                    return SCRATCHObservables.empty();
                }
                return videoPlayerState
                        .filter(SCRATCHFilters.isEqualToAnyOf(VIDEO_PLAYER_STATES_FILTER))
                        .switchMap(new MonitorIfPlayerIsPaused(liveProgressInformation));
            }

            private static class MonitorIfPlayerIsPaused implements SCRATCHFunction<VideoPlayerState, SCRATCHObservable<Integer>> {

                private final SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation;

                public MonitorIfPlayerIsPaused(SCRATCHObservable<SCRATCHStateData<LiveProgressInformation>> liveProgressInformation) {
                    this.liveProgressInformation = liveProgressInformation;
                }

                @Override
                public SCRATCHObservable<Integer> apply(VideoPlayerState input) {
                    // PLAY_STARTED, PLAY_RESUMED and PLAY_STOPPED land here and switch to an empty
                    // stream, which ends any pause monitoring.
                    if (input != VideoPlayerState.PLAY_PAUSED) {
                        return SCRATCHObservables.empty();
                    }
                    // Failed or pending progress data is skipped; only successful data is
                    // unwrapped and tested against the buffer filter.
                    return liveProgressInformation.filter(SCRATCHFilters.<LiveProgressInformation>isSuccess())
                            .map(SCRATCHMappers.<LiveProgressInformation>getData())
                            .filter(new LivePlaybackPauseBufferReachedFilter())
                            .compose(SCRATCHTransformers.<LiveProgressInformation>count())
                            .filter(SCRATCHFilters.isNotEqualTo(0))
                            .distinctUntilChanged();
                }

                private static class LivePlaybackPauseBufferReachedFilter implements SCRATCHFilter<LiveProgressInformation> {

                    @Override
                    public boolean passesFilter(LiveProgressInformation input) {
                        // The update passes only when the result is negative: for example -5
                        // passes, while 0, which identical times give, fails, and so does any
                        // positive value.
                        return SCRATCHDateUtils.secondsBetweenDates(input.minBufferTime(), input.epgCurrentTime()) < 0;
                    }
                }

            }

        }

    }

}
