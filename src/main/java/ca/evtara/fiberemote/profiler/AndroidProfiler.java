package ca.evtara.fiberemote.profiler;

import ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl;
import ca.evtara.fiberemote.ticore.profiler.Profiler;

/**
 * Implementation of Profiler for Android
 */
public class AndroidProfiler extends ProfilerImpl
{
    /**
     * Creates the shared instance of Profiler.
     * 
     * @return the shared instance created and assigned in {@link ca.evtara.fiberemote.core.profiler.impl.ProfilerImpl#sharedInstance}
     */
    public static Profiler create()
    {
        // Each call replaces the shared instance, so a Profiler returned by an earlier call stops
        // being the shared one.
        sharedInstance = new AndroidProfiler();
        return sharedInstance;
    }
}
