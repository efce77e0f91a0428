/*
 * Creates timers whose callbacks run only while the application is in one of a chosen set of
 * states. Each timer schedules an underlying timer from the wrapped factory. When that timer
 * fires, the factory checks the current application state and either runs the callback at once or
 * queues it. The state comes from the observable given to startMonitoringApplicationState, and
 * each change of state drains the queue: callbacks allowed in the new state run, and the rest are
 * queued again. The state starts as BACKGROUND, so until monitoring begins, only callbacks that
 * allow BACKGROUND run on time.
 */
package ca.evtara.fiberemote.core.timer;

import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableCleanable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class MobileApplicationStateAwareTimerFactoryImpl implements MobileApplicationStateAwareTimerFactory {

    private final SCRATCHTimerFactory timerFactory;
    /**
     * Holds fired callbacks that are waiting for an allowed state. Timer completions add to it and
     * state changes drain it, which can happen on different threads, hence the thread-safe queue
     * and the atomic state.
     */
    private final ThreadSafeQueue<Timer.Callback> callbacksToTriggerOnApplicationStateChange = ThreadSafeQueueFactory.create();
    private final AtomicReference<MobileApplicationState> applicationState =
            new AtomicReference<MobileApplicationState>(MobileApplicationState.BACKGROUND);
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public MobileApplicationStateAwareTimerFactoryImpl(SCRATCHTimerFactory timerFactory) {
        this.timerFactory = timerFactory;
    }

    @Override
    public void startMonitoringApplicationState(SCRATCHObservable<MobileApplicationState> applicationStateObservable) {
        // The previous manager is cancelled and replaced, so each call starts with a fresh manager
        // that is handed to the new callback.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        // The callback gets this factory as its parent and forwards every state event to
        // setApplicationState.
        ApplicationStateCallback applicationStateCallback = new ApplicationStateCallback(subscriptionManager, this);
        applicationStateObservable.subscribe(applicationStateCallback);
    }

    @Override
    public SCRATCHTimer createNew() {
        // With no explicit states given, a timer runs its callback only in the states that
        // FOREGROUND_ONLY allows.
        return createNew(TimerExecutionAllowedStates.FOREGROUND_ONLY.getAllowedStates());
    }

    @Override
    public SCRATCHTimer createNew(Set<MobileApplicationState> allowedStates) {
        return new Timer(this, timerFactory, allowedStates);
    }

    private void setApplicationState(MobileApplicationState applicationState) {
        // getAndSet reads the old state and stores the new one in a single atomic step, so an
        // emission that repeats the current state does not drain the queue.
        MobileApplicationState oldState = this.applicationState.getAndSet(applicationState);
        if (oldState != applicationState) {
            onApplicationStateChanged(applicationState);
        }
    }

    private void onApplicationStateChanged(MobileApplicationState applicationState) {
        // Callbacks that must keep waiting are gathered in a separate queue and added back only
        // after polling ends. Re-adding them to the queue being polled would make the loop poll
        // them again without end.
        ThreadSafeQueue<Timer.Callback> leftOverCallbackQueue = ThreadSafeQueueFactory.create();
        Timer.Callback nextCallback;
        while ((nextCallback = callbacksToTriggerOnApplicationStateChange.poll()) != null) {
            if (nextCallback.allowedStates.contains(applicationState)) {
                nextCallback.callDelegate();
            } else {
                leftOverCallbackQueue.add(nextCallback);
            }
        }
        // For example, with A allowing FOREGROUND and B allowing only BACKGROUND, a change to
        // FOREGROUND runs A and puts B back in the queue.
        callbacksToTriggerOnApplicationStateChange.addAll(leftOverCallbackQueue.toList());
    }

    /**
     * Called when an underlying timer fires. The state is read once, so a change that happens
     * right after this read is not seen here.
     */
    private void onTimeCompletion(Timer.Callback callback, Set<MobileApplicationState> allowedStates) {
        final MobileApplicationState currentState = applicationState.get();
        if (allowedStates.contains(currentState)) {
            callback.callDelegate();
        } else {
            callbacksToTriggerOnApplicationStateChange.add(callback);
        }
    }

    private static class ApplicationStateCallback extends SCRATCHObservableCallbackWithWeakParent<MobileApplicationState, MobileApplicationStateAwareTimerFactoryImpl> {

        private ApplicationStateCallback(SCRATCHSubscriptionManager subscriptionManager, MobileApplicationStateAwareTimerFactoryImpl timerFactory) {
            super(subscriptionManager, timerFactory);
        }

        @Override
        protected void onEvent(MobileApplicationState applicationState, MobileApplicationStateAwareTimerFactoryImpl timerFactory) {
            timerFactory.setApplicationState(applicationState);
        }
    }

    /**
     * One-shot timer that wraps an underlying timer and routes its completion through the parent
     * factory's state check.
     */
    private static class Timer implements SCRATCHTimer, SCRATCHCancelableCleanable {
        private final AtomicReference<SCRATCHTimer> timerRef = new AtomicReference<SCRATCHTimer>();
        private final AtomicReference<Callback> callbackRef = new AtomicReference<Callback>();
        /**
         * compareAndSet allows only one schedule per instance; any later call throws, even after a
         * cancel.
         */
        private final AtomicBoolean isScheduled = new AtomicBoolean(false);
        private final SCRATCHWeakReference<MobileApplicationStateAwareTimerFactoryImpl> weakParent;
        private final SCRATCHTimerFactory timerFactory;
        private final Set<MobileApplicationState> allowedStates;
        /**
         * Set by cancel and reported by isReadyToClean.
         */
        private boolean isCleanable = false;

        Timer(MobileApplicationStateAwareTimerFactoryImpl parent, SCRATCHTimerFactory timerFactory, Set<MobileApplicationState> allowedStates) {
            this.weakParent = new SCRATCHWeakReference<MobileApplicationStateAwareTimerFactoryImpl>(parent);
            this.timerFactory = timerFactory;
            this.allowedStates = allowedStates;
        }

        @Override
        public void schedule(SCRATCHTimerCallback callback, long delayMilliseconds) {
            if (!isScheduled.compareAndSet(false, true)) {
                throw new IllegalStateException("You can only schedule a timer once");
            }

            // create timer based on factory
            SCRATCHTimer timer = Validate.notNull(timerFactory.createNew());
            timerRef.set(timer);

            // create callback that is aware of the timer factory state
            Callback timerCallback = new Callback(this, weakParent.get(), callback, allowedStates);
            callbackRef.set(timerCallback);

            // let the timer run
            timer.schedule(timerCallback, delayMilliseconds);
        }

        @Override
        public void cancel() {
            // The callback is cancelled first, so one already queued in the factory skips its
            // delegate when the queue is drained, although it stays queued until then. getAndSet
            // clears each reference as it is cancelled.
            SCRATCHCancelableUtil.safeCancel(callbackRef.getAndSet(null));
            SCRATCHCancelableUtil.safeCancel(timerRef.getAndSet(null));
            isCleanable = true;
        }

        /**
         * Bridges an underlying timer's completion to the factory and carries the allowed states
         * the factory checks.
         */
        static class Callback extends SCRATCHTimerCallbackWithWeakParent<MobileApplicationStateAwareTimerFactoryImpl> implements SCRATCHCancelable {

            private final AtomicBoolean isCancelled = new AtomicBoolean();
            private final SCRATCHTimerCallback callback;
            private final Set<MobileApplicationState> allowedStates;
            private final Timer timer;

            private Callback(Timer timer, MobileApplicationStateAwareTimerFactoryImpl weakParent, SCRATCHTimerCallback callback, Set<MobileApplicationState> allowedStates) {
                super(weakParent);
                this.timer = timer;
                this.callback = callback;
                this.allowedStates = allowedStates;
            }

            @Override
            protected void onTimeCompletion(MobileApplicationStateAwareTimerFactoryImpl parent) {
                // Hands itself to the factory, which either runs it or queues it, depending on the
                // current state.
                parent.onTimeCompletion(this, allowedStates);
            }

            @Override
            public void cancel() {
                isCancelled.set(true);
            }

            /**
             * The delegate is skipped once this callback is cancelled, but the owning timer is
             * cancelled either way, so after running, the timer reports itself ready to clean.
             */
            private void callDelegate() {
                if (!isCancelled.get()) {
                    callback.onTimeCompletion();
                }
                timer.cancel();
            }
        }

        @Override
        public boolean isReadyToClean() {
            return isCleanable;
        }
    }
}
