package ca.evtara.fiberemote.core.scheduler;

/**
 * A unit of work that a scheduler runs, cancels and follows through its callback.
 */
public interface ScheduledTask
{
    void execute();

    void cancel();

    void setScheduledTaskCallback(ScheduledTaskCallback scheduledTaskCallback);
}
