/*
 * Detects when a Looper's thread stops responding. A repeating timer posts a no-op task to that
 * thread at each tick and counts the posts that have not run yet, so a count above zero means the
 * thread was blocked for at least one interval. Both timing values come from observables; each
 * emission replaces the running callback, and callbacks only run once startWatching has been
 * called and both values are positive. A long stall logs memory use, then a stack trace, and can
 * record an exception through the Crashlytics adapter.
 */
package ca.evtara.fiberemote.debug;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadWatchDog {
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final Logger logger;
    private final Looper looper;
    /**
     * When true, a stall of four or more ticks also runs checkFor78.
     */
    private final boolean shouldCheckFor78;
    private final CrashlyticsAdapter crashlyticsAdapter;
    /**
     * Both timing fields start at zero and are set only by the observables, so no callback exists
     * until each has emitted a positive value.
     */
    private int checkIntervalMS;
    private int minDelayToLogMS;
    @Nullable
    private MonitorStateTimerCallback callback;
    private boolean isWatching;

    public ThreadWatchDog(Looper looper, SCRATCHObservable<Integer> threadCheckInterval, SCRATCHObservable<Integer> minDelay, String threadName, boolean shouldCheckFor78) {
        logger = LoggerFactory.withName("WatchDogThread " + threadName).withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build();
        this.looper = looper;
        this.shouldCheckFor78 = shouldCheckFor78;
        crashlyticsAdapter = EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter();

        threadCheckInterval.subscribe(subscriptionManager, checkIntervalMS -> {
            this.checkIntervalMS = checkIntervalMS;
            createCallBackIfNeeded();
        });

        minDelay.subscribe(subscriptionManager, delay -> {
            minDelayToLogMS = delay;
            createCallBackIfNeeded();
        });
    }

    private void createCallBackIfNeeded() {
        // The old callback is stopped before any new one is built, so at most one callback keeps
        // rescheduling itself, even when the new values turn out to be unusable.
        stopCurrentCallback();
        if (!isWatching || checkIntervalMS <= 0 || minDelayToLogMS <= 0) {
            return;
        }

        callback = new MonitorStateTimerCallback(looper, checkIntervalMS, minDelayToLogMS, shouldCheckFor78, logger, SCRATCHConfiguration.timerFactory(), crashlyticsAdapter);
        callback.schedule();
    }

    private void stopCurrentCallback() {
        if (callback != null) {
            callback.stop();
            callback = null;
        }
    }

    public void startWatching() {
        // Repeated calls do nothing, so a second start cannot build a second callback.
        if (!isWatching) {
            isWatching = true;
            createCallBackIfNeeded();
        }
    }

    /**
     * One tick cycle with fixed settings. Each tick posts a task to the watched looper and
     * increments unhandledPostsCount; the task decrements it when the thread runs it. A count
     * above zero at a tick shows the thread has fallen behind.
     */
    private static class MonitorStateTimerCallback implements SCRATCHTimerCallback {
        private final Handler handler;
        private final Logger logger;
        private final SCRATCHTimerFactory timerFactory;
        private final int checkIntervalMS;
        private final int minDelayToLogMS;
        private final boolean shouldCheckFor78;
        /**
         * Incremented on the timer's thread and decremented on the looper's thread, hence the
         * atomic counter.
         */
        private final AtomicInteger unhandledPostsCount = new AtomicInteger(0);
        private final Looper looper;
        private final CrashlyticsAdapter crashlyticsAdapter;

        private boolean isStopped = false;
        /**
         * Time of the last recorded report; zero lets the first matching check report at once.
         */
        private long last78EventMs = 0;

        public MonitorStateTimerCallback(Looper looper, int checkIntervalMS, int minDelayToLogMS, boolean shouldCheckFor78, Logger logger, SCRATCHTimerFactory timerFactory, CrashlyticsAdapter crashlyticsAdapter) {
            handler = new Handler(looper);
            this.logger = logger;
            this.timerFactory = timerFactory;
            this.checkIntervalMS = checkIntervalMS;
            this.minDelayToLogMS = minDelayToLogMS;
            this.shouldCheckFor78 = shouldCheckFor78;
            this.looper = looper;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        public void schedule() {
            // A new timer serves each tick, and onTimeCompletion calls this again, so ticks
            // continue until stop is called.
            timerFactory.createNew().schedule(this, checkIntervalMS);
        }

        @Override
        public void onTimeCompletion() {
            if (isStopped) {
                return;
            }

            // The value before this tick's post: with a 500 ms interval and 3 tasks still pending,
            // the log reports 1500 ms without response.
            final int postsCount = unhandledPostsCount.getAndIncrement();
            if (postsCount > 0) {
                Runtime runtime = Runtime.getRuntime();
                // 1048576 is the number of bytes in one MiB.
                long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
                long nativeHeapUsedMemInMB = (Debug.getNativeHeapSize() - Debug.getNativeHeapFreeSize()) / 1048576L;
                logger.d("not responding for %d ms. Memory usage: %d mb heap / %d mb native", checkIntervalMS * postsCount, usedMemInMB, nativeHeapUsedMemInMB);

                // after 5*checkIntervalMS, print the stacktrace to see what's wrong
                if (postsCount == 5) {
                    // Matches exactly 5, and the count keeps rising while the thread stays
                    // blocked, so one continuous stall logs the stack only once.
                    StackTraceElement[] stackTrace = looper.getThread().getStackTrace();
                    StringBuilder sb = new StringBuilder(2000);
                    sb.append("Hung thread Stack trace:\n");
                    for (StackTraceElement el : stackTrace) {
                        sb.append(el.toString());
                        sb.append("\n");
                    }
                    logger.d("%s", sb.toString());
                }

                // check for 78 on the 4th occurrence
                if (shouldCheckFor78 && postsCount >= 4) {
                    // try to reduce the amount of report to crashlytics, check only for one every minute
                    if (System.currentTimeMillis() - last78EventMs > TimeUnit.MINUTES.toMillis(1)) {
                        // last78EventMs changes only when checkFor78 finds a match, so a stall
                        // that does not match is checked again at every tick.
                        checkFor78();
                    }
                }
            }

            // Taken just before posting, so the task measures how long it waited in the looper's
            // queue.
            final long postTimeMillis = System.currentTimeMillis();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the watched thread; the decrement is what shows the thread is alive
                    // again.
                    unhandledPostsCount.decrementAndGet();
                    long delayMS = System.currentTimeMillis() - postTimeMillis;
                    // Only delays strictly above the minimum are logged; a delay equal to
                    // minDelayToLogMS is not.
                    if (delayMS > minDelayToLogMS) {
                        logger.d("response delayed of %d ms (min delay: %d)", delayMS, minDelayToLogMS);
                    }
                }
            });

            // Rescheduled even while the thread is blocked, so the pending count keeps growing and
            // measures the length of the stall.
            schedule();
        }

        private void checkFor78() {
            StackTraceElement[] stackTrace = looper.getThread().getStackTrace();
            // Looks only at the top frame of the watched thread; an empty trace never matches.
            if (stackTrace.length >= 1 && "nSyncAndDrawFrame".equals(stackTrace[0].getMethodName())) {
                last78EventMs = System.currentTimeMillis();
                crashlyticsAdapter.recordException(new RuntimeException("Main thread hung, potential 78 occurrence"), false);
            }
        }

        public void stop() {
            // A timer that is already scheduled still fires once, but it returns without posting
            // or rescheduling, which ends the cycle.
            isStopped = true;
        }
    }
}
