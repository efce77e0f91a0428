/*
 * Lets callers switch whether scheduled tasks may execute on or off.
 */
package ca.evtara.fiberemote.core.scheduler;

public interface BackgroundTaskScheduler
{
    void setTasksCanExecute(boolean tasksCanExecute);
}
