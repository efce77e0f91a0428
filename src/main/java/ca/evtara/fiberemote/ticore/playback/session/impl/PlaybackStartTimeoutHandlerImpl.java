/*
 * Emits a timeout signal when playback fails to reach a started or autostart-failed state within a
 * configured number of seconds. Attaching reads the delay from preferences and schedules a
 * one-shot timer whose callback pushes a no-content event into the subject that callers observe
 * through playbackStartTimeoutSignal(). Attaching also subscribes to the player state stream and
 * cancels the timer when a successful PLAY_STARTED or AUTOSTART_FAILED state arrives. Detaching
 * cancels the timer as well, so the signal can only fire while attached and before playback has
 * been seen to start.
 */
package ca.evtara.fiberemote.ticore.playback.session.impl;

import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackStartTimeoutHandler;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.TimeUnit;

public class PlaybackStartTimeoutHandlerImpl extends SCRATCHAttachableOnce implements PlaybackStartTimeoutHandler {

    /**
     * Shared with the timer callback, which is the only code that emits into it.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> playbackStartTimeoutSignal = SCRATCHObservables.behaviorSubject();

    /**
     * Created once per instance from the factory. It is scheduled on attach and cancelled on
     * detach or when playback is seen to start.
     */
    private final SCRATCHTimer startTimeoutTimer;
    private final TitePreferencesKeysWrapper preferencesKeysWrapper;
    private final SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerState;

    PlaybackStartTimeoutHandlerImpl(SCRATCHTimerFactory timerFactory, TitePreferencesKeysWrapper titePreferencesKeysWrapper, SCRATCHObservable<SCRATCHStateData<VideoPlayerState>> videoPlayerState) {
        this.startTimeoutTimer = timerFactory.createNew();
        this.preferencesKeysWrapper = titePreferencesKeysWrapper;
        this.videoPlayerState = videoPlayerState;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // The timer is scheduled before the state subscription. If the state stream delivers
        // PLAY_STARTED synchronously on subscribe, the cancel then finds a scheduled timer; in the
        // reverse order the cancel would run first and the timeout would still fire.
        monitorStartTimeout();
        monitorPlaybackStartedCorrectly(subscriptionManager);
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        // Stops a pending callback from emitting the timeout after the handler has been detached.
        SCRATCHCancelableUtil.safeCancel(startTimeoutTimer);
    }

    private void monitorStartTimeout() {
        // A value of zero or less disables the timeout entirely. For example, 15 schedules the
        // timer for 15000 ms.
        int startTimeout = preferencesKeysWrapper.playbackStartTimeoutInSeconds();
        if (startTimeout > 0) {
            startTimeoutTimer.schedule(new StartTimeoutTimerCallback(playbackStartTimeoutSignal), TimeUnit.SECONDS.toMillis(startTimeout));
        }
    }

    private void monitorPlaybackStartedCorrectly(SCRATCHSubscriptionManager subscriptionManager) {
        // Error or pending state data is dropped. Of the successful states, only PLAY_STARTED and
        // AUTOSTART_FAILED cancel the timer; any other state leaves it running.
        videoPlayerState
                .filter(SCRATCHFilters.<VideoPlayerState>isSuccess())
                .map(SCRATCHMappers.<VideoPlayerState>getData())
                .filter(SCRATCHFilters.<VideoPlayerState>isEqualToAnyOf(VideoPlayerState.PLAY_STARTED, VideoPlayerState.AUTOSTART_FAILED))
                .subscribe(subscriptionManager, this,  new SCRATCHConsumer2<VideoPlayerState, PlaybackStartTimeoutHandlerImpl>() {
                    @Override
                    public void accept(VideoPlayerState videoPlayerState, PlaybackStartTimeoutHandlerImpl playbackStartTimeoutHandler) {
                        SCRATCHCancelableUtil.safeCancel(playbackStartTimeoutHandler.startTimeoutTimer);
                    }
                });
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> playbackStartTimeoutSignal() {
        return playbackStartTimeoutSignal;
    }

    /**
     * A static nested class that holds only the subject, so the scheduled timer keeps no reference
     * to the handler itself.
     */
    private static class StartTimeoutTimerCallback implements SCRATCHTimerCallback {
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> playbackStartTimeoutSignal;

        private StartTimeoutTimerCallback(SCRATCHBehaviorSubject<SCRATCHNoContent> playbackStartTimeoutSingal) {
            this.playbackStartTimeoutSignal = playbackStartTimeoutSingal;
        }
        @Override
        public void onTimeCompletion() {
            // Fires at most once per scheduling, because the timer is only scheduled in
            // monitorStartTimeout.
            playbackStartTimeoutSignal.notifyEvent(SCRATCHNoContent.sharedInstance());
        }
    }
}
