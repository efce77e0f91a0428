/*
 * Runs a one-shot callback after a delay, on whichever java.util.Timer the factory's shared stream
 * emitted last. Factory turns each emission of a queue-watcher observable into a new daemon
 * java.util.Timer and shares that stream among every FibeTimer it creates. schedule subscribes to
 * the stream. On the first timer it fixes an end time on the uptime clock and schedules a
 * TimerTaskImpl. On each later timer it moves the task over with only the time still remaining. A
 * firing task posts to the dispatch queue, where WrappedTimerCallback calls the caller's callback
 * at most once and ends the subscription, while cancel stops both future reschedules and any
 * pending task.
 */
package ca.evtara.fiberemote.movetoscratch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogger;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Timer wrapper built on a shared java.util.Timer.
 * The callback is executed on the given dispatch queue, and the remaining delay is computed with the
 * SystemTimeProvider, which can be replaced in unit tests.
 */
public class FibeTimer implements SCRATCHTimer {
    private final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHObservable<java.util.Timer> timerObservable;
    private final SystemTimeProvider systemTimeProvider;
    /**
     * Stays null until the timer stream first emits; each reschedule swaps in the new task and
     * cancels the old one.
     */
    private final AtomicReference<TimerTaskImpl> taskReference = new AtomicReference<>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Shared with WrappedTimerCallback, so a cancel also suppresses a callback already queued on
     * the dispatch queue.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();

    /**
     * Absolute deadline on the uptime clock, set once on the first emitted timer so that
     * reschedules keep the original end instead of restarting the full delay.
     */
    private long endTimestamp;

    private FibeTimer(SCRATCHObservable<java.util.Timer> timerObservable, SCRATCHDispatchQueue dispatchQueue, SystemTimeProvider systemTimeProvider) {
        this.timerObservable = timerObservable;
        this.dispatchQueue = dispatchQueue;
        this.systemTimeProvider = systemTimeProvider;
    }

    @Override
    public synchronized void schedule(final SCRATCHTimerCallback callback, final long delayInMs) {
        if (taskReference.get() != null) {
            throw new IllegalStateException("You can only schedule a timer once");
        }

        // A timer cancelled before scheduling does nothing and never subscribes.
        if (isCancelled.get()) {
            return;
        }

        // Each new java.util.Timer reschedules the task with the remaining delay, until the callback has executed
        final WrappedTimerCallback wrappedTimerCallback = new WrappedTimerCallback(callback, subscriptionManager, isCancelled);
        timerObservable.subscribe(subscriptionManager, javaTimer -> {
            final TimerTaskImpl task = taskReference.get();
            if (task == null) {
                // Example: delayInMs 5000 at uptime 1000 gives endTimestamp 6000.
                endTimestamp = systemTimeProvider.uptimeMillis() + delayInMs;
                createNewTimerTask(javaTimer, wrappedTimerCallback, delayInMs);
            } else if (!wrappedTimerCallback.callbackExecuted.get()) {
                // Continuing the example, a new timer at uptime 4000 gives newDelay 2000 and a
                // fresh task; one at uptime 7000 gives -1000, so the current task is run directly
                // and posts the callback at once.
                long newDelay = endTimestamp - systemTimeProvider.uptimeMillis();
                if (newDelay <= 0) {
                    task.run();
                } else {
                    createNewTimerTask(javaTimer, wrappedTimerCallback, newDelay);
                }
            }
        });
    }

    private synchronized void createNewTimerTask(java.util.Timer javaTimer, WrappedTimerCallback wrappedTimerCallback, long delay) {
        final TimerTaskImpl task = new TimerTaskImpl(wrappedTimerCallback, dispatchQueue);
        javaTimer.schedule(task, delay);
        final TimerTaskImpl previousTaskReference = taskReference.getAndSet(task);
        if (previousTaskReference != null) {
            previousTaskReference.cancel();
        }

        // If cancel already ran, the task just scheduled is cancelled at once so it cannot fire.
        if (isCancelled.get()) {
            task.cancel();
        }
    }

    @Override
    public synchronized void cancel() {
        // Set before anything else so a callback already posted to the dispatch queue sees it and
        // skips the delegate.
        isCancelled.set(true);
        subscriptionManager.cancel();
        TimerTask task = taskReference.get();
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Ensures the delegate runs at most once and never after the parent timer is cancelled, even
     * if several tasks reach it.
     */
    private static class WrappedTimerCallback implements SCRATCHTimerCallback {
        private final SCRATCHTimerCallback delegate;
        public final AtomicBoolean callbackExecuted = new AtomicBoolean();
        private final SCRATCHSubscriptionManager parentScratchTimerSubscriptionManager;
        private final AtomicBoolean isParentTimerCancelled;

        private WrappedTimerCallback(SCRATCHTimerCallback delegate, SCRATCHSubscriptionManager parentScratchTimerSubscriptionManager, AtomicBoolean isParentTimerCancelled) {
            this.delegate = delegate;
            this.parentScratchTimerSubscriptionManager = parentScratchTimerSubscriptionManager;
            this.isParentTimerCancelled = isParentTimerCancelled;
        }

        @Override
        public void onTimeCompletion() {
            // getAndSet marks the callback executed even when cancellation suppresses the call, so
            // rescheduling stops either way.
            if (!callbackExecuted.getAndSet(true) && !isParentTimerCancelled.get()) {
                delegate.onTimeCompletion();
            }
            // Always ends the parent's subscription to the timer stream, so no later timer
            // reschedules it.
            parentScratchTimerSubscriptionManager.cancel();
        }
    }

    /**
     * A TimerTask that executes its callback on the dispatch queue passed in the constructor.
     * Cancelling the task releases the callback and the dispatch queue, so nothing is executed afterwards.
     */
    static class TimerTaskImpl extends TimerTask {
        @Nullable private WrappedTimerCallback callback;
        @Nullable private SCRATCHDispatchQueue dispatchQueue;

        private TimerTaskImpl(WrappedTimerCallback callback, SCRATCHDispatchQueue dispatchQueue) {
            this.callback = callback;
            this.dispatchQueue = dispatchQueue;
        }

        // Errors are logged, then rethrown on the main thread
        @Override
        public void run() {
            try {
                runOnDispatchQueue();
            } catch (final Throwable e) {
                SCRATCHLogger.e("FibeTimerTask", "An error occurred while executing a timer task", e);
                // Rethrowing inside a posted Runnable raises the error on the main thread instead
                // of the timer thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    throw sneakyThrow(e);
                });
            }
        }

        @Override
        public boolean cancel() {
            // With both fields cleared, a run already queued finds null and does nothing.
            callback = null;
            dispatchQueue = null;
            return super.cancel();
        }

        private void runOnDispatchQueue() {
            // Read once into a local because cancel may clear the field from another thread
            // between check and use.
            SCRATCHExecutionQueue queue = this.dispatchQueue;
            if (queue != null) {
                queue.add(this::runImmediately);
            }
        }

        void runImmediately() {
            WrappedTimerCallback timerCallback = this.callback;
            if (timerCallback != null) {
                timerCallback.onTimeCompletion();
            }
            // Cancelling after running releases the callback and queue and drops the task from its
            // java.util.Timer.
            cancel();
        }

        // Throws any Throwable without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static class Factory implements SCRATCHTimerFactory {
        private final AtomicReference<java.util.Timer> timerReference = new AtomicReference<>();
        private final AtomicReference<SCRATCHSubscriptionManager> subscriptionManagerRef = new AtomicReference<>();
        private final SCRATCHDispatchQueue dispatchQueue;
        private final LazyInitReference<SCRATCHObservable<java.util.Timer>> sharedTimer;
        private final SystemTimeProvider systemTimeProvider;

        public Factory(SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<SCRATCHNoContent> queueWatcher) {
            this(dispatchQueue, queueWatcher, new SystemClockTimeProvider());
        }

        public Factory(SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<SCRATCHNoContent> queueWatcher, SystemTimeProvider systemTimeProvider) {
            this.dispatchQueue = SCRATCHSynchronousQueue.nullSafe(dispatchQueue);
            this.systemTimeProvider = systemTimeProvider;

            // Built on the first createNew; each queueWatcher emission creates a new
            // java.util.Timer, and share lets every timer from this factory see the same
            // instances.
            this.sharedTimer = new LazyInitReference<>(() -> queueWatcher
                    .map((SCRATCHNoContent scratchNoContent) -> createJavaTimer())
                    .share());
        }

        @Override
        public SCRATCHTimer createNew() {
            return new FibeTimer(sharedTimer.get(), dispatchQueue, systemTimeProvider);
        }

        private synchronized java.util.Timer createJavaTimer() {
            final java.util.Timer timer = new java.util.Timer("FibeTimer", true);
            // Remembers the latest timer for startMonitoringApplicationState.
            timerReference.set(timer);
            return timer;
        }

        public void startMonitoringApplicationState(final SCRATCHObservable<SCRATCHApplicationState.State> applicationStateObservable) {
            final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
            // A later call cancels the earlier subscription, so only the newest application-state
            // observable is watched.
            SCRATCHCancelableUtil.safeCancel(subscriptionManagerRef.getAndSet(subscriptionManager));

            applicationStateObservable
                    .filter(SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND))
                    .subscribe(subscriptionManager, state -> {
                        // Schedules an empty task on the current timer when the app comes back to the foreground
                        final java.util.Timer timer = timerReference.get();
                        if (timer != null) {
                            // Date(0) lies in the past, so java.util.Timer runs this no-op task as
                            // soon as its thread is free.
                            timer.schedule(new ResetTimerQueueEmptyTask(), new Date(0));
                        }
                    });
        }

        // Empty task scheduled when the app comes back to the foreground
        private static class ResetTimerQueueEmptyTask extends TimerTask {
            @Override
            public void run() {
                // this will be NOOP
            }
        }
    }

    /**
     * Monotonic millisecond source for deadlines; the three-argument Factory constructor accepts a
     * replacement.
     */
    public interface SystemTimeProvider {
        long uptimeMillis();
    }

    private static class SystemClockTimeProvider implements SystemTimeProvider {
        @Override
        public long uptimeMillis() {
            // Milliseconds since boot, not counting deep sleep.
            return SystemClock.uptimeMillis();
        }
    }
}
