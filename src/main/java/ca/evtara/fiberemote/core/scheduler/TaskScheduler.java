package ca.evtara.fiberemote.core.scheduler;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory;
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.timer.SCRATCHTimer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * This class is used to start and stop task based on the value of
 * tasksCanExecuteObservable. This is used for example to fire task only when
 * the application is in foreground.
 *
 */
public class TaskScheduler implements BackgroundTaskScheduler {

    /**
     * Starts as true, so tasks can run until setTasksCanExecute(false) is called. Every pending
     * task is given this same subject.
     */
    private final SCRATCHBehaviorSubject<Boolean> tasksCanExecuteObservable = SCRATCHObservables.<Boolean>behaviorSubject(true);
    /**
     * Holds at most one pending entry per task, keyed by the task itself. An entry stays here from
     * registration until it is unregistered or the one-shot task finishes.
     */
    private final Map<ScheduledTask, PendingScheduledTask> scheduledTasksMap = new ConcurrentHashMap<>();
    private final MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory;
    private final ApplicationPreferences applicationPreferences;

    public TaskScheduler(MobileApplicationStateAwareTimerFactory mobileApplicationStateAwareTimerFactory, ApplicationPreferences applicationPreferences) {
        Validate.notNull(mobileApplicationStateAwareTimerFactory);
        Validate.notNull(applicationPreferences);

        this.mobileApplicationStateAwareTimerFactory = mobileApplicationStateAwareTimerFactory;
        this.applicationPreferences = applicationPreferences;
    }

    /**
     * Register a new Recurring task to be executed in a timeframe retrieved
     * from ApplicationPreferences. The first execution also waits for the
     * full interval retrieved from ApplicationPreferences.
     *
     * @param task
     * @param preferenceKeyInSeconds
     * @param stateWhereShortFirstRunShouldBePerformed
     */
    public void registerNewRecurringTaskNoShortFirstRunInState(ScheduledTask task,
                                                               IntegerApplicationPreferenceKey preferenceKeyInSeconds,
                                                               TimerExecutionAllowedStates stateWhereShortFirstRunShouldBePerformed) {
        // The first delay is the full preference interval. For example, a preference of 300 gives
        // 300000 ms. The states argument becomes the timer's allowed states, and the task may be
        // delayed.
        registerNewRecurringTaskInState(
                task,
                TimeUnit.SECONDS.toMillis(applicationPreferences.getInt(preferenceKeyInSeconds)),
                preferenceKeyInSeconds,
                true,
                stateWhereShortFirstRunShouldBePerformed);
    }

    /**
     * Register a new Recurring task to be executed in a timeframe retrieved
     * from ApplicationPreferences, at any frequency, stopping its execution
     * in background.
     *
     * @param task
     * @param preferenceKeyInSeconds
     */
    public void registerNewRecurringTask(ScheduledTask task, IntegerApplicationPreferenceKey preferenceKeyInSeconds) {
        registerNewRecurringTaskInState(task, preferenceKeyInSeconds, TimerExecutionAllowedStates.FOREGROUND_ONLY);
    }

    /**
     * Register a new Recurring task running almost immediately, then at the
     * interval retrieved from ApplicationPreferences.
     *
     * @param task
     * @param preferenceKeyInSeconds
     * @param stateWhereShortFirstRunShouldBePerformed
     */
    public void registerNewRecurringTaskInState(ScheduledTask task,
                                                IntegerApplicationPreferenceKey preferenceKeyInSeconds,
                                                TimerExecutionAllowedStates stateWhereShortFirstRunShouldBePerformed) {
        // A first delay of 1 ms makes the first run nearly immediate. Later runs use the
        // preference interval.
        registerNewRecurringTaskInState(
                task,
                1,
                preferenceKeyInSeconds,
                true,
                stateWhereShortFirstRunShouldBePerformed);
    }

    /**
     * Register a new Recurring task whose first execution happens after
     * intervalMs, and the following ones at the interval retrieved from
     * ApplicationPreferences, stopping its execution in background.
     *
     * @param taskCanBeDelayed         whether the execution of the task can be delayed
     * @param task                     to be scheduled
     * @param intervalMs               delay before the first execution of this task
     *                                 (in milliseconds)
     * @param delayRescheduleKeyInSecs
     */
    public void registerNewRecurringTask(ScheduledTask task,
                                         long intervalMs,
                                         IntegerApplicationPreferenceKey delayRescheduleKeyInSecs,
                                         boolean taskCanBeDelayed) {
        registerNewRecurringTaskInState(
                task,
                intervalMs,
                delayRescheduleKeyInSecs,
                taskCanBeDelayed,
                TimerExecutionAllowedStates.FOREGROUND_ONLY);
    }

    public void registerNewRecurringTaskInState(ScheduledTask task,
                                                long intervalMs,
                                                IntegerApplicationPreferenceKey delayRescheduleKeyInSecs,
                                                boolean taskCanBeDelayed,
                                                TimerExecutionAllowedStates whereToExecuteThisTimer) {
        queueRecurringTask(task, intervalMs, delayRescheduleKeyInSecs, taskCanBeDelayed, true, whereToExecuteThisTimer);
    }

    private void queueRecurringTask(ScheduledTask task,
                                    long intervalMs,
                                    IntegerApplicationPreferenceKey delayRescheduleKeyInSecs,
                                    boolean taskCanBeDelayed,
                                    boolean shouldRunFirstTaskImmediatelyAtStartup,
                                    TimerExecutionAllowedStates whereToRunThisTask) {
        // A task that is already in the map is left untouched, so registering it again does
        // nothing and keeps its current timer and settings.
        if (!scheduledTasksMap.containsKey(task)) {
            // The timer only runs in the application states allowed by whereToRunThisTask.
            SCRATCHTimer timer = mobileApplicationStateAwareTimerFactory.createNew(whereToRunThisTask.getAllowedStates());

            PendingRecurringScheduledTask pendingRecurringScheduledTask
                    = new PendingRecurringScheduledTask(timer, task, taskCanBeDelayed, delayRescheduleKeyInSecs, whereToRunThisTask);

            // Re-Registering will cancel the old timer and replace the old pending by the new one
            PendingScheduledTask previousPendingScheduledTask
                    = scheduledTasksMap.put(task, pendingRecurringScheduledTask);

            // With the containsKey check above, this is non-null only when another thread
            // registered the same task between that check and the put.
            if (previousPendingScheduledTask != null) {
                previousPendingScheduledTask.cancel();
            }

            // Public registrations pass true, so intervalMs sets the first delay. Re-queues after
            // a run pass false, so the preference is read again each cycle and a changed value
            // applies from the next run.
            pendingRecurringScheduledTask.start(
                    getIntervalMsFromSeconds(intervalMs, pendingRecurringScheduledTask.preferenceKeyInSeconds, shouldRunFirstTaskImmediatelyAtStartup));
        }
    }

    /**
     * Returns the scheduler time in milliseconds from a preference key
     *
     * @param intervalMs                             provided scheduler time in milliseconds
     * @param preferenceKeyInSeconds                 provided interval from server settings
     * @param shouldRunFirstTaskImmediatelyAtStartup if true, intervalMs is used, otherwise the
     *                                               interval is read from preferenceKeyInSeconds
     */
    private long getIntervalMsFromSeconds(long intervalMs,
                                          IntegerApplicationPreferenceKey preferenceKeyInSeconds,
                                          boolean shouldRunFirstTaskImmediatelyAtStartup) {
        // For example, a preference of 60 gives 60000 ms.
        return shouldRunFirstTaskImmediatelyAtStartup
                ? intervalMs
                : TimeUnit.SECONDS.toMillis(applicationPreferences.getInt(preferenceKeyInSeconds));
    }

    private void reQueueRecurringTask(ScheduledTask task, IntegerApplicationPreferenceKey delayRescheduleKeyInSecs, boolean taskCanBeDelayed, TimerExecutionAllowedStates whereToRunThisTimer) {
        // Removing first lets the containsKey check in queueRecurringTask pass. If unregisterTask
        // removed the entry during the run, remove returns null and the task is not queued again.
        // This is how a recurring task stops.
        synchronized (scheduledTasksMap) {
            if (null != scheduledTasksMap.remove(task)) {
                // Queue again if unregistration was successful
                // intervalMs 0 is ignored: the interval is read from preferenceKeyInSeconds
                queueRecurringTask(task, 0, delayRescheduleKeyInSecs, taskCanBeDelayed, false, whereToRunThisTimer);
            }
        }
    }

    /**
     * Register a new Single Shot task to be executed once after a fixed
     * timeframe.
     *
     * @param task
     * @param timeframeMs
     * @param taskCanBeDelayed whether the execution of the task can be delayed
     */
    public void registerNewTask(ScheduledTask task,
                                long timeframeMs,
                                boolean taskCanBeDelayed) {
        queueSingleTask(task, timeframeMs, taskCanBeDelayed);
    }

    private void queueSingleTask(ScheduledTask task,
                                 long timeframeMs,
                                 boolean taskCanBeDelayed) {
        // Do not allow for a single task to be scheduled multiple times.
        if (scheduledTasksMap.containsKey(task)) {
            Validate.isTrue(false, "Single task already registered. Cannot register twice.");
        }

        // Unlike recurring timers, no allowed states are passed here.
        SCRATCHTimer timer = mobileApplicationStateAwareTimerFactory.createNew();

        PendingScheduledTask pendingScheduledTask = new PendingScheduledOneTimeTask(timer, task, taskCanBeDelayed);

        // Replace any previously registered task.
        PendingScheduledTask previousPendingScheduledTask = scheduledTasksMap.put(task, pendingScheduledTask);
        if (previousPendingScheduledTask != null) {
            previousPendingScheduledTask.cancel();
        }

        pendingScheduledTask.start(timeframeMs);
    }

    /**
     * Unregister a task, the ScheduledTask will not be invoked and will be
     * discarded, its pending timer is cancelled.
     *
     * @param task
     * @return true if the specified task is found and unregistered
     */
    public boolean unregisterTask(ScheduledTask task) {
        PendingScheduledTask previousScheduledTask;
        synchronized (scheduledTasksMap) {
            previousScheduledTask = scheduledTasksMap.remove(task);
        }
        if (previousScheduledTask != null) {
            previousScheduledTask.cancel();
        }
        return null != previousScheduledTask;
    }

    /**
     * Used once a one-shot task has finished. Its timer already fired, so it is not cancelled.
     */
    private boolean unregisterTaskWithoutCancelling(ScheduledTask task) {
        PendingScheduledTask previousScheduledTask = scheduledTasksMap.remove(task);
        return null != previousScheduledTask;
    }

    @Override
    public void setTasksCanExecute(boolean tasksCanExecute) {
        // Sending the same value twice in a row notifies nothing the second time.
        tasksCanExecuteObservable.notifyEventIfChanged(tasksCanExecute);
    }

    /**
     * A one-shot task removes its own map entry when it finishes, so the same task can be
     * registered again afterwards.
     */
    private class PendingScheduledOneTimeTask extends PendingScheduledTask {
        private PendingScheduledOneTimeTask(SCRATCHTimer timer, ScheduledTask task, boolean taskCanBeDelayed) {
            super(timer, task, tasksCanExecuteObservable, taskCanBeDelayed);
        }

        @Override
        public void didFinish(ScheduledTask task, ScheduledTaskResult.Status status) {
            unregisterTaskWithoutCancelling(task); // the task already finished, so there is nothing to cancel
        }
    }

    /**
     * Each finish queues the task again, whatever its status, as long as it is still registered.
     * The delay is re-read from preferenceKeyInSeconds.
     */
    private class PendingRecurringScheduledTask extends PendingScheduledTask {

        private final IntegerApplicationPreferenceKey preferenceKeyInSeconds;

        private PendingRecurringScheduledTask(SCRATCHTimer timer,
                                              ScheduledTask task,
                                              boolean taskCanBeDelayed,
                                              IntegerApplicationPreferenceKey preferenceKeyInSeconds,
                                              TimerExecutionAllowedStates whereToRunThisTask) {
            super(timer, task, tasksCanExecuteObservable, taskCanBeDelayed, whereToRunThisTask);
            this.preferenceKeyInSeconds = preferenceKeyInSeconds;
        }

        @Override
        public void didFinish(ScheduledTask task, ScheduledTaskResult.Status status) {
            reQueueRecurringTask(task, preferenceKeyInSeconds, taskCanBeDelayed, timerExecutionAllowedStates);
        }
    }
}
