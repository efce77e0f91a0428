/*
 * Measures how long playback runs by driving a PlaybackCumulativeTimer from a clock that ticks
 * each minute. start resets the timer and subscribes to the ticks. Each tick updates the timer
 * until stop or cancel cancels the subscription and records one last update. Only the clock and
 * timer are serialized, while the subscription manager is rebuilt by each start.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.watchon.device.PlaybackCumulativeTimer;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.Serializable;

/**
 * Encapsulates the recording of the playback time.
 */
class PlaybackTimeRecorder implements SCRATCHCancelable, Serializable {

    private final SCRATCHClock clock;
    private final PlaybackCumulativeTimer playbackCumulativeTimer;

    /**
     * Marked transient, so after deserialization it is absent until start creates a new one.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;

    PlaybackTimeRecorder(SCRATCHClock clock, PlaybackCumulativeTimer playbackCumulativeTimer) {
        this.clock = clock;
        this.playbackCumulativeTimer = playbackCumulativeTimer;
    }

    public void start() {
        // Cancels any earlier subscription first, so a second start never leaves two tick streams
        // updating the same timer.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        playbackCumulativeTimer.reset();
        // skip(1) discards the first tick the clock emits. Only later ticks reach update.
        clock.tickByMinute().skip(1).subscribe(new ClockEventCallback(subscriptionManager, playbackCumulativeTimer));
    }

    public void stop() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        // The update after cancelling counts the time since the last minute tick.
        playbackCumulativeTimer.update();
    }

    @Override
    public void cancel() {
        // Cancelling therefore also records that final update.
        stop();
    }

    /**
     * Bound to the subscription manager, so cancelling the manager stops these updates.
     */
    private static class ClockEventCallback extends SCRATCHBaseObservableCallback<SCRATCHMoment> {

        private final PlaybackCumulativeTimer playbackCumulativeTimer;

        private ClockEventCallback(SCRATCHSubscriptionManager subscriptionManager,
                                   PlaybackCumulativeTimer playbackCumulativeTimer) {
            super(subscriptionManager);
            this.playbackCumulativeTimer = playbackCumulativeTimer;
        }

        @Override
        protected void onEvent(SCRATCHMoment value) {
            playbackCumulativeTimer.update();
        }
    }
}
