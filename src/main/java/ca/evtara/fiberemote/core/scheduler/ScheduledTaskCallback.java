/*
 * Notified when a scheduled task starts and finishes, with its status.
 */
package ca.evtara.fiberemote.core.scheduler;

public interface ScheduledTaskCallback
{
    void didStart(ScheduledTask task);

    void didFinish(ScheduledTask task, ScheduledTaskResult.Status status);
}
