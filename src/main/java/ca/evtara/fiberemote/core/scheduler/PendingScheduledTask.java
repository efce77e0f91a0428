/*
 * Bridges a timer and a ScheduledTask. start schedules the timer, and when it fires the task is
 * executed with this object as its callback. When the task can be delayed, an observable of
 * whether tasks may execute is watched; a timeout that fires while execution is disallowed is
 * remembered, and the task runs as soon as the observable reports true. cancel stops the timer,
 * the task and that subscription together.
 */
package ca.evtara.fiberemote.core.scheduler;

import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

abstract class PendingScheduledTask implements SCRATCHTimerCallback, SCRATCHCancelable, ScheduledTaskCallback
{

    private final ScheduledTask scheduledTask;
    private final SCRATCHTimer timer;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Stays true when the task cannot be delayed, since no subscription ever updates it.
     */
    private boolean taskCanExecute = true;
    private boolean hasBeenDelayed = false;
    final boolean taskCanBeDelayed;
    final TimerExecutionAllowedStates timerExecutionAllowedStates;

    PendingScheduledTask(SCRATCHTimer timer,
                         ScheduledTask scheduledTask,
                         SCRATCHObservable<Boolean> tasksCanExecuteObservable,
                         boolean taskCanBeDelayed,
                         TimerExecutionAllowedStates timerExecutionAllowedStates)
    {
        this.timer = timer;
        this.scheduledTask = scheduledTask;
        this.taskCanBeDelayed = taskCanBeDelayed;
        this.timerExecutionAllowedStates = timerExecutionAllowedStates;
        if (taskCanBeDelayed)
        {
            subscriptionManager.add(tasksCanExecuteObservable.subscribe(new SCRATCHObservableCallback<Boolean>()
            {
                @Override
                public void onEvent(SCRATCHObservableToken sender, Boolean event)
                {
                    taskCanExecute = event;
                    if (taskCanExecute)
                    {
                        runTaskIfItHasBeenDelayed();
                    }
                }
            }));
        }
    }

    PendingScheduledTask(SCRATCHTimer timer,
                         ScheduledTask scheduledTask,
                         SCRATCHObservable<Boolean> tasksCanExecuteObservable,
                         boolean taskCanBeDelayed)
    {
        // Defaults the allowed timer execution states to FOREGROUND_ONLY.
        this(timer, scheduledTask, tasksCanExecuteObservable, taskCanBeDelayed, TimerExecutionAllowedStates.FOREGROUND_ONLY);
    }

    public void start(long timeoutInMilliseconds)
    {
        timer.schedule(this, timeoutInMilliseconds);
    }

    @Override
    public void onTimeCompletion()
    {
        // Example: for a delayable task whose observable last sent false, the timer fires and
        // hasBeenDelayed becomes true; a later true event runs the task once and clears the flag.
        if (taskCanExecute || !taskCanBeDelayed)
        {
            runTask();
        }
        else
        {
            hasBeenDelayed = true;
        }
    }

    private void runTask()
    {
        // The callback is set before execute so that the task's didStart and didFinish
        // notifications reach this object.
        scheduledTask.setScheduledTaskCallback(this);
        scheduledTask.execute();
    }

    private void runTaskIfItHasBeenDelayed()
    {
        // A true event that arrives before the timer has fired does nothing, since no run was
        // deferred.
        if (hasBeenDelayed)
        {
            hasBeenDelayed = false;
            runTask();
        }
    }

    @Override
    public void cancel()
    {
        timer.cancel();
        scheduledTask.cancel();
        subscriptionManager.cancel();
    }

    @Override
    public void didStart(ScheduledTask task)
    {

    }
}
