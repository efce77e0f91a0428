/*
 * Contract for reporting, as a boolean stream, whether an app update will be installed.
 */
package ca.evtara.fiberemote.core.platformapps;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public abstract interface AppUpdateInstallationProvider
{
    public abstract SCRATCHObservable<Boolean> appWillUpdate();
}
