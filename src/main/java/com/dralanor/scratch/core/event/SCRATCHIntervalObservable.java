/*
 * Emits the integers 0, 1, 2, … with a delay before each one chosen by a selector function that
 * receives the index about to be emitted. `connect` gives every subscription its own counter and
 * timer reference, then `startNextTimer` chains one-shot timers. Each timer callback emits the
 * current counter, increments it, and calls `startNextTimer` again. A zero delay emits that index
 * at once on the calling thread instead of through a timer. The `describeLastKnownCounter` field
 * is shared by all connections and only feeds `doDescribe`.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates an observable that emits 0, 1, 2, 3,... as an Integer.<br>
 * The delay between each emission is specified by the selector.
 */
public class SCRATCHIntervalObservable extends SCRATCHColdObservable<Integer> {

    /**
     * Called with the index that will be emitted next; its result is the wait in milliseconds
     * before that emission, so index 0 gets the initial delay.
     */
    private final SCRATCHFunction<Integer, SCRATCHDuration> timeSelector;
    private final SCRATCHTimerFactory timerFactory;
    /**
     * Written by whichever connection last picked a delay, so with several subscribers it shows
     * only the most recent one's index.
     */
    private int describeLastKnownCounter;

    public SCRATCHIntervalObservable(SCRATCHFunction<Integer, SCRATCHDuration> timeSelector, SCRATCHTimerFactory timerFactory) {
        this.timeSelector = timeSelector;
        this.timerFactory = timerFactory;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        // Both are local to this connection, so a second subscriber starts again from 0 with its
        // own timer chain.
        SCRATCHCancellableAtomicReference<SCRATCHTimer> runningTimerReference = new SCRATCHCancellableAtomicReference<>();
        AtomicInteger counter = new AtomicInteger(0);

        // Registered before the first timer starts, so the timer reference is tied to this
        // subscription's manager from the start.
        subscriptionManager.add(runningTimerReference);
        startNextTimer(runningTimerReference, counter);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode node) {
        node.set("name", getName());
        node.set("timeSelector", timeSelector.toString());
        node.set("counter", Integer.valueOf(describeLastKnownCounter));

        super.doDescribe(node);
    }

    private void startNextTimer(SCRATCHCancellableAtomicReference<SCRATCHTimer> runningTimerReference, AtomicInteger counter) {
        // Drops the finished timer before the next delay is chosen.
        runningTimerReference.set(null);

        // Example with initialDelay 500 ms and period 1000 ms: index 0 is emitted after 500 ms,
        // index 1 at 1500 ms, and index 2 at 2500 ms.
        SCRATCHDuration period = timeSelector.apply(counter.get());
        describeLastKnownCounter = counter.get();

        // Support the pseudo-busy loop by simply notifying and starting the next one
        if (period.toMillis() == 0) {
            // Emits on the calling thread with no timer, then schedules the next index on a timer
            // even when its delay is zero too, so a zero period never recurses on this thread.
            notifyEvent(counter.getAndIncrement());
            // After the increment, the delay for the following index is fetched, so a zero
            // initialDelay with a 1000 ms period emits 0 at once and schedules 1 after 1000 ms.
            period = timeSelector.apply(counter.get());
            describeLastKnownCounter = counter.get();
        }

        SCRATCHTimer timer = timerFactory.createNew();
        runningTimerReference.set(timer);
        // The callback keeps the observable only weakly, while the counter and reference are
        // passed along so the chain keeps this connection's state.
        timer.schedule(new NotifyAndStartNextTimer(this, counter, runningTimerReference), period.toMillis());
    }

    // Holds the observable weakly; emits the current counter and schedules the next timer
    private static class NotifyAndStartNextTimer extends SCRATCHTimerCallbackWithWeakParent<SCRATCHIntervalObservable> {
        private final SCRATCHCancellableAtomicReference<SCRATCHTimer> runningTimerReference;
        private final AtomicInteger counter;

        public NotifyAndStartNextTimer(SCRATCHIntervalObservable parent, AtomicInteger counter, SCRATCHCancellableAtomicReference<SCRATCHTimer> runningTimerReference) {
            super(parent);
            this.counter = counter;
            this.runningTimerReference = runningTimerReference;
        }

        @Override
        protected void onTimeCompletion(SCRATCHIntervalObservable parent) {
            // The index is emitted first and then incremented, so the next `startNextTimer`
            // selects the delay for the following index.
            parent.notifyEvent(counter.getAndIncrement());
            parent.startNextTimer(runningTimerReference, counter);
        }
    }

    /**
     * Builds a selector that returns one delay for index 0 and another for every later index; both
     * default to zero.
     */
    public static class SimpleTimeSelector {

        private SCRATCHDuration initialDelay = SCRATCHDuration.ofZero();
        private SCRATCHDuration period = SCRATCHDuration.ofZero();

        public static SimpleTimeSelector configure() {
            return new SimpleTimeSelector();
        }

        /**
         * Captures the current values, so builder calls made after `build` do not change an
         * already built function.
         */
        public SCRATCHFunction<Integer, SCRATCHDuration> build() {
            return new Function(initialDelay, period);
        }

        public SimpleTimeSelector initialDelay(SCRATCHDuration initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public SimpleTimeSelector period(SCRATCHDuration period) {
            this.period = period;
            return this;
        }

        private static class Function implements SCRATCHFunction<Integer, SCRATCHDuration> {

            private final SCRATCHDuration initialDelay;
            private final SCRATCHDuration period;

            private Function(SCRATCHDuration initialDelay, SCRATCHDuration period) {
                this.initialDelay = initialDelay;
                this.period = period;
            }

            @Override
            public SCRATCHDuration apply(Integer counter) {
                // Index 0 gets initialDelay; 1, 2, 3 and so on all get period.
                if (counter == 0) {
                    return initialDelay;
                } else {
                    return period;
                }
            }

            @Override
            public String toString() {
                // This text is what `doDescribe` stores under "timeSelector".
                return "SimpleTimeSelector{" +
                        "initialDelay=" + initialDelay +
                        ", period=" + period +
                        '}';
            }

        }

    }

}
