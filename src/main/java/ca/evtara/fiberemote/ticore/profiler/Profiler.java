/*
 * Defines the profiling contract: flags for whether background refresh operations and HTTP
 * requests are profiled, factories for named timers, and a switch that turns profiling off.
 * Timer.start returns a Timer so calls can be chained, and NoTimer is one shared timer whose start
 * and stop do nothing.
 */
package ca.evtara.fiberemote.ticore.profiler;

import java.io.Serializable;

public interface Profiler extends Serializable
{
    /**
     * Perform profiling on all background refresh operations?
     */
    public abstract boolean isProfilingBackgroundRefreshOperations();
    
    /**
     * Perform profiling on all http requests?
     */
    public abstract boolean isProfilingHttpRequests();
    

    public abstract Timer createTimer(String name);

    public abstract Timer getGlobalTimer(String name);

    public abstract void disableProfiling();

    public interface Timer
    {
        public Timer start();

        public void stop();
    }

    public static final class NoTimer implements Timer
    {
        private static final NoTimer sharedInstance = new NoTimer();
        
        private NoTimer()
        {
            // static access
        }

        public static NoTimer sharedInstance()
        {
            return sharedInstance;
        }
        
        @Override
        public Timer start()
        {
            // Returning itself lets a caller write createTimer(name).start() and keep the result
            // to stop later.
            return this;
        }

        @Override
        public void stop()
        {
        }
    }
}
