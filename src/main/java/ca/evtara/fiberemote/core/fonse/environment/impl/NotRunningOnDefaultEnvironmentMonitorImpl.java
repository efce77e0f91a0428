/*
 * Shows a warning toast naming the current environment each time the app comes to the foreground,
 * but only when that environment is not the default one. doStart decides once, from the
 * constructor flag, whether to subscribe at all; if it does, foreground events from the
 * application state stream drive an inner callback that builds and shows the toast.
 */
package ca.evtara.fiberemote.core.fonse.environment.impl;

import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState.State;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class NotRunningOnDefaultEnvironmentMonitorImpl extends Daemon
{
    private final String currentEnvironmentKey;
    private final boolean currentEnvironmentIsDefault;
    private final SCRATCHObservable<State> applicationState;
    private final Toaster toaster;

    public NotRunningOnDefaultEnvironmentMonitorImpl(String currentEnvironmentKey, boolean currentEnvironmentIsDefault, SCRATCHObservable<State> applicationState, Toaster toaster)
    {
        super();
        this.currentEnvironmentKey = currentEnvironmentKey;
        this.currentEnvironmentIsDefault = currentEnvironmentIsDefault;
        this.applicationState = applicationState;
        this.toaster = toaster;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The flag is fixed at construction, so a default environment never subscribes and never
        // shows a toast.
        if (!currentEnvironmentIsDefault)
        {
            // Only FOREGROUND states pass the filter, so moves to other states show nothing, while
            // each foreground event shows one toast.
            applicationState.filter(SCRATCHFilters.isEqualTo(State.FOREGROUND)).subscribe(
                    new ToastWhenAppComesInForeground(subscriptionManager, toaster, EnvironmentUtils.beautifyEnvironmentName(currentEnvironmentKey))
            );
        }
    }

    private static class ToastWhenAppComesInForeground extends SCRATCHBaseObservableCallback<State>
    {
        private final Toaster toaster;
        private final String message;

        private ToastWhenAppComesInForeground(SCRATCHSubscriptionManager subscriptionManager, Toaster toaster, String message)
        {
            // The callback base class is given the daemon's subscription manager rather than a new
            // one.
            super(subscriptionManager);
            this.toaster = toaster;
            this.message = message;
        }

        @Override
        protected void onEvent(State state)
        {
            // The state argument is not read; the toast text comes from message passed through
            // beautifyEnvironmentName, with WARNING style.
            toaster.make(new StringToastImpl(EnvironmentUtils.beautifyEnvironmentName(message), Toast.Style.WARNING));
        }
    }
}
