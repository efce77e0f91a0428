package ca.evtara.fiberemote.epg.view.internal;

/**
 * Runs work on the UI thread: soon, after a delay, or with the next animation frame.
 */
public interface RunnableExecutor
{
    void start(Runnable runnable);

    void startDelayed(Runnable runnable, long delayMillis);

    void startOnAnimation(Runnable runnable);

    void cancelRunnable(Runnable runnable);
}
