package ca.evtara.fiberemote.core.scheduler;

/**
 * Outcome of one run of a scheduled task.
 */
public final class ScheduledTaskResult
{
    public enum Status
    {
        SUCCESS,
        ERROR,
        CANCELLED
    }

    private ScheduledTaskResult()
    {
    }
}
