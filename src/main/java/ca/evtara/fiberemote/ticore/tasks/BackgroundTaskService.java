package ca.evtara.fiberemote.ticore.tasks;

/**
 * <p>
 * Sometimes it's useful when the application needs to do some work in background, but you want to be carefull around application lifecycle (when the application goes into background for example
 * and it should finish its task before finishing its background window and being suspended, well to control that we need to notify the code when we go in background and we are gonna get suspended 
 * pretty quickly). That's what this interface/class is for.
 * </p>
 * 
 * <pre>
 * BackgroundTask task = backgroundTaskService.begin(&quot;A simple background task&quot;);
 * try {
 *     // Do something
 * } finally {
 *     task.end();
 * }
 * </pre>
 * 
 */
public interface BackgroundTaskService {

    /**
     * Begins a background task
     * 
     * @param name
     *            Name of the task
     * @return the background task
     */
    BackgroundTask begin(String name);

    /**
     * Returned by begin. Call end when the work is done, in a finally block, so it runs even when
     * the work fails.
     */
    interface BackgroundTask {
        void end();
    }

}
