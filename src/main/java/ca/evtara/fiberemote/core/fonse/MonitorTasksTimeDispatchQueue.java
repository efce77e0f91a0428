/*
 * Wraps another dispatch queue to measure how long each task waits before it starts and how long
 * it runs, and reports slow tasks in an error-level log. add counts the task and hands the
 * delegate a WrappedQueueTask carrying the time it was added. When the delegate runs the wrapper,
 * it times the real task and passes both durations to one StatsAccumulator shared by all wrappers
 * of this queue. The accumulator keeps totals and maxima, then logs and clears them, at most once
 * per second. Ordering, priority and serial behavior come from the delegate.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

class MonitorTasksTimeDispatchQueue implements SCRATCHDispatchQueue
{

    private final Logger logger = new LazyLogger(LoggerFactory.withName("...\uD83D\uDC0C SLOW OPERATION"));

    /**
     * Tasks added but not yet started: incremented in add, decremented when a wrapper begins
     * running.
     */
    private final AtomicInteger queueSize = new AtomicInteger();
    /**
     * Starts with the default thresholds from the preference keys; these stay in force until
     * initialize supplies others.
     */
    private final StatsAccumulator statsAccumulator = new StatsAccumulator(FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_IN_QUEUE.getDefaultValue().intValue(),
                                                                           FonseApplicationPreferenceKeys.DEBUG_DISPATCH_QUEUE_WARNING_DURATION_MS_TASK_EXECUTION.getDefaultValue().intValue(),
                                                                           logger);


    private final SCRATCHDispatchQueue delegate;

    public MonitorTasksTimeDispatchQueue(SCRATCHDispatchQueue delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Replaces both thresholds; later tasks are compared against the new values, and totals
     * gathered so far are kept.
     */
    public void initialize(int inQueueDelayThresholdMs, int taskExecutionDelayThresholdMs)
    {
        statsAccumulator.setThresholds(inQueueDelayThresholdMs, taskExecutionDelayThresholdMs);
    }

    @Override
    public void add(SCRATCHQueueTask task)
    {
        // Counted before the hand-off, so a delegate that runs the task at once still sees the
        // increment before its decrement.
        queueSize.incrementAndGet();
        delegate.add(new WrappedQueueTask(task, queueSize, statsAccumulator));
    }

    @Override
    public boolean isSerial()
    {
        return delegate.isSerial();
    }

    private static class WrappedQueueTask implements SCRATCHQueueTask, SCRATCHDebugId
    {

        private final SCRATCHQueueTask delegateQueueTask;
        private final AtomicInteger queueSize;
        /**
         * Set when the wrapper is built inside add, so time in queue spans from add until run
         * begins.
         */
        private final long addToQueueTimeInMillis = System.currentTimeMillis();
        private final StatsAccumulator statsAccumulator;

        public WrappedQueueTask(SCRATCHQueueTask delegateQueueTask, AtomicInteger queueSize, StatsAccumulator statsAccumulator)
        {
            this.delegateQueueTask = delegateQueueTask;
            this.queueSize = queueSize;
            this.statsAccumulator = statsAccumulator;
        }

        @Override
        public void run()
        {
            // Value after removing this task. For example, with three tasks added, the first one
            // starting gives 2.
            final int queueSizeAfter = queueSize.decrementAndGet();
            final long startTimeMillis = System.currentTimeMillis();
            final long timeInQueue = startTimeMillis - addToQueueTimeInMillis;
            delegateQueueTask.run();
            final long timeInExecution = System.currentTimeMillis() - startTimeMillis;
            // Stats are recorded only after the task returns; if run throws, this call does not
            // happen for that task.
            statsAccumulator.setTaskTimes(timeInQueue, timeInExecution, queueSizeAfter, delegateQueueTask.toString());
        }

        @Override
        public SCRATCHQueueTaskPriority getPriority()
        {
            return delegateQueueTask.getPriority();
        }

        @Override
        public String getDebugId()
        {
            return SCRATCHDebug.getDebugId(delegateQueueTask);
        }
    }

    /**
     * Counters for one monitored queue. Times above a threshold add to the slow counts and totals,
     * while the maxima track every task, slow or not. All of it is cleared only when a log line is
     * written.
     */
    private static class StatsAccumulator
    {
        /**
         * Time of the last log line; it starts at 0, so the first slow task logs at once.
         */
        private final AtomicReference<Long> lastLogMs = new AtomicReference<>(0L);

        private int longDelayInQueueTotalTimeMs = 0;
        private int longDelayInQueueCount = 0;
        private long longestDelayInQueue = 0;
        private int longExecutionTotalTimeMs = 0;
        private int longExecutionCount = 0;
        private long inQueueDelayThresholdMs;
        private long executionThresholdMs;
        private String longestTaskString = "";
        private long longestTaskTimeMs = 0;
        private final Logger logger;

        public StatsAccumulator(int inQueueDelayThresholdMs, int executionThresholdMs, Logger logger)
        {
            this.inQueueDelayThresholdMs = inQueueDelayThresholdMs;
            this.executionThresholdMs = executionThresholdMs;
            this.logger = logger;
        }

        public void setTaskTimes(long timeInQueue, long timeInExecution, int queueSize, String taskToString)
        {
            boolean shouldLog = false;
            // The comparison is strict. With a 100 ms threshold, a 100 ms wait is not slow, but a
            // 101 ms wait is.
            boolean delaySlow = timeInQueue > inQueueDelayThresholdMs;
            if (delaySlow)
            {
                longDelayInQueueCount++;
                longDelayInQueueTotalTimeMs += timeInQueue;
                shouldLog = true;
            }
            if (timeInQueue > longestDelayInQueue)
            {
                longestDelayInQueue = timeInQueue;
            }
            boolean executionSlow = timeInExecution > executionThresholdMs;
            if (executionSlow)
            {
                longExecutionCount++;
                longExecutionTotalTimeMs += timeInExecution;
                shouldLog = true;
            }
            // The longest task's text is kept with its time, so the log can name it even if that
            // task was under the threshold.
            if (timeInExecution > longestTaskTimeMs)
            {
                longestTaskString = taskToString;
                longestTaskTimeMs = timeInExecution;
            }
            if (shouldLog)
            {
                long nowMs = System.currentTimeMillis();

                // Log at most once per second
                Long logTimeMs = lastLogMs.get();
                // compareAndSet lets only one of several threads that read the same old time write
                // the log. The others skip it, and their stats roll into the next line.
                if (nowMs > logTimeMs + 1000 && lastLogMs.compareAndSet(logTimeMs, nowMs))
                {
                    logAndReset(queueSize);
                }
            }
        }

        void logAndReset(int queueSize)
        {
            long delayInQueueCount = longDelayInQueueCount;
            // Integer average over slow tasks only, truncated: waits of 300, 400 and 301 ms give
            // 1001 / 3 = 333. It is 0 when none were slow.
            long averageInQueueTime = delayInQueueCount > 0 ? longDelayInQueueTotalTimeMs / delayInQueueCount : 0;
            long executionCount = longExecutionCount;
            long averageExecutionTime = executionCount > 0 ? longExecutionTotalTimeMs / executionCount : 0;
            longDelayInQueueTotalTimeMs = 0;
            longDelayInQueueCount = 0;
            longExecutionTotalTimeMs = 0;
            longExecutionCount = 0;

            long tmpLongestDelayInQueue = longestDelayInQueue;
            longestDelayInQueue = 0;

            long tmpLongestTaskTimeMs = longestTaskTimeMs;
            String tmpLongestTaskString = longestTaskString;
            longestTaskString = "";
            longestTaskTimeMs = 0;

            // Each threshold is printed next to its count, so the reader sees the limit that was
            // exceeded.
            logger.e("Slow execution queue %d tasks exceeded: %d ms in queue (average: %d ms longest: %d ms) queue size: %d - %d tasks exceeded %d ms execution time (average %d ms longest: %d ms) (%s)",
                     delayInQueueCount,
                     inQueueDelayThresholdMs,
                     averageInQueueTime,
                     tmpLongestDelayInQueue,
                     queueSize,
                     executionCount,
                     executionThresholdMs,
                     averageExecutionTime,
                     tmpLongestTaskTimeMs,
                     tmpLongestTaskString
                    );
        }


        public void setThresholds(int inQueueDelayThresholdMs, int taskExecutionDelayThresholdMs)
        {
            this.inQueueDelayThresholdMs = inQueueDelayThresholdMs;
            this.executionThresholdMs = taskExecutionDelayThresholdMs;
        }
    }
}
