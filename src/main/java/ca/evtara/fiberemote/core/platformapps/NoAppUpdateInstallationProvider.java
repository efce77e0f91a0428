/*
 * Provider for setups without app updates: appWillUpdate always returns a stream of false.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class NoAppUpdateInstallationProvider implements AppUpdateInstallationProvider
{
    @Override
    public SCRATCHObservable<Boolean> appWillUpdate()
    {
        return SCRATCHObservables.justFalse();
    }
}
