/*
 * Toggles between play and pause according to the player's state. If the recorded shortcut action
 * is REWIND or FAST_FORWARD, it resolves false and does nothing. Otherwise it waits for the first
 * state in PLAY_PAUSED_STATES from the observable, runs playAction or pauseAction depending on
 * that state, and returns that action's promise. The play and pause actions are injected, so this
 * class only chooses between them.
 */
package ca.evtara.fiberemote.core.media.control.action.impl;

import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

public class MediaControlPlayPauseAction extends BaseMediaControlActionInterrupter {
    /**
     * Only these four states decide the toggle. Any other state the observable emits is skipped
     * until one of these appears.
     */
    private static final List<VideoPlayerState> PLAY_PAUSED_STATES = TiCollectionsUtils.listOf(
            VideoPlayerState.PLAY_PAUSED,
            VideoPlayerState.PLAY_RESUMED,
            VideoPlayerState.PLAY_STARTED,
            VideoPlayerState.AUTOSTART_FAILED);
    /**
     * While either of these shortcuts is the recorded action, toggling is refused.
     */
    private static final List<ShortcutPlaybackAction> ACTION_BLOCKERS = TiCollectionsUtils.listOf(
            ShortcutPlaybackAction.REWIND,
            ShortcutPlaybackAction.FAST_FORWARD);

    private final SCRATCHObservable<VideoPlayerState> videoPlayerState;
    private final MediaControlAction playAction;
    private final MediaControlAction pauseAction;

    public MediaControlPlayPauseAction(SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                       MediaControlAction playAction,
                                       MediaControlAction pauseAction) {
        this.videoPlayerState = videoPlayerState;
        this.playAction = playAction;
        this.pauseAction = pauseAction;
    }

    @Override
    public SCRATCHPromise<Boolean> execute(SCRATCHOptional<ShortcutPlaybackAction> actionBlocker) {
        if (shouldPreventExecution(actionBlocker)) {
            return SCRATCHPromise.resolved(false);
        }
        // fromFirst turns the filtered stream into a promise of its first matching state, so one
        // call acts on a single state and ignores later changes. onSuccessReturn then chains the
        // chosen action's own promise as the result.
        return videoPlayerState
                .filter(SCRATCHFilters.isEqualToAnyOf(PLAY_PAUSED_STATES))
                .distinctUntilChanged()
                .convert(SCRATCHPromise.<VideoPlayerState>fromFirst())
                .onSuccessReturn(new ActionSwitcher(playAction, pauseAction));
    }

    private boolean shouldPreventExecution(SCRATCHOptional<ShortcutPlaybackAction> actionBlocker) {
        // An empty optional never blocks, so toggling goes ahead when nothing was recorded.
        return actionBlocker.isPresent() && ACTION_BLOCKERS.contains(actionBlocker.get());
    }

    private static class ActionSwitcher implements SCRATCHFunction<VideoPlayerState, SCRATCHPromise<Boolean>> {

        private final MediaControlAction playAction;
        private final MediaControlAction pauseAction;

        private ActionSwitcher(MediaControlAction playAction, MediaControlAction pauseAction) {
            this.playAction = playAction;
            this.pauseAction = pauseAction;
        }

        @Override
        public SCRATCHPromise<Boolean> apply(VideoPlayerState playerState) {
            // PLAY_PAUSED or AUTOSTART_FAILED selects playAction, while PLAY_STARTED or
            // PLAY_RESUMED selects pauseAction. For example, a player that reports PLAY_PAUSED
            // gets playAction.execute().
            MediaControlAction action = playerState.equals(VideoPlayerState.PLAY_PAUSED) || playerState.equals(VideoPlayerState.AUTOSTART_FAILED) ? playAction : pauseAction;
            return action.execute();
        }
    }
}
