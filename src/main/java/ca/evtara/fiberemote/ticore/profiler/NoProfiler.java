/*
 * A profiler that does no profiling: both timer lookups return the shared no-op timer, and both
 * profiling queries answer false.
 */
package ca.evtara.fiberemote.ticore.profiler;

public final class NoProfiler implements Profiler
{
    private static final NoProfiler sharedInstance = new NoProfiler();

    @Override
    public Timer createTimer(String name)
    {
        return Profiler.NoTimer.sharedInstance();
    }

    @Override
    public Timer getGlobalTimer(String name)
    {
        return Profiler.NoTimer.sharedInstance();
    }
    
    /**
     * Deserialization resolves to the single shared instance, so reading one back does not leave a
     * second object in use.
     */
    private Object readResolve()
    {
        return sharedInstance;
    }

    @Override
    public void disableProfiling()
    {
        // do nothing
    }

    @Override
    public boolean isProfilingBackgroundRefreshOperations()
    {
        return false;
    }

    @Override
    public boolean isProfilingHttpRequests()
    {
        return false;
    }

}
