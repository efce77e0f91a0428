/*
 * Wraps a setting callback so it runs at most once per delay window, using a Tracker that holds
 * the next allowed time in milliseconds. Calls arriving inside the window are dropped, not queued.
 * The Tracker can be handed to several wrappers so they share one window.
 */
package ca.evtara.fiberemote.core.settings.tv.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.date.SCRATCHDuration;

/**
 * Allow execute only once every x milliseconds. X = Tracker.DEFAULT_DELAY
 */
public class TvSettingNavigationCallback implements Executable.Callback<TvSetting>
{
    private final Executable.Callback<TvSetting> execute;
    private final Tracker navigationTracker;

    public TvSettingNavigationCallback(final Tracker navigationTracker, Executable.Callback<TvSetting> execute)
    {
        this.execute = execute;
        this.navigationTracker = navigationTracker;
    }

    @Override
    public void onExecute(TvSetting object)
    {
        // Example: a call accepted at t=1000 ms sets the allowed time to 2000. A call at 2000 is
        // dropped because the check is strict, and one at 2001 runs.
        if (!navigationTracker.canNavigate())
        {
            return;
        }

        // The window is started before the wrapped callback runs, so a re-entrant call made from
        // inside it is dropped.
        navigationTracker.disableNavigationFor(Tracker.DEFAULT_DELAY);
        execute.onExecute(object);
    }

    public static class Tracker
    {
        /**
         * One-second window applied by onExecute after each accepted call.
         */
        public final static SCRATCHDuration DEFAULT_DELAY = SCRATCHDuration.ofSeconds(1);

        /**
         * Wall-clock time in milliseconds after which navigation is allowed again.
         */
        private long allowNavigationAt;

        public Tracker()
        {
            // Starts at the current time, so only calls after this millisecond pass the strict
            // check in canNavigate.
            allowNavigationAt = System.currentTimeMillis();
        }

        public void disableNavigationFor(SCRATCHDuration delay)
        {
            // Replaces any earlier deadline, even a later one, with now plus the delay.
            allowNavigationAt = System.currentTimeMillis() + delay.toMillis();
        }

        public Boolean canNavigate()
        {
            return System.currentTimeMillis() > allowNavigationAt;
        }
    }
}
