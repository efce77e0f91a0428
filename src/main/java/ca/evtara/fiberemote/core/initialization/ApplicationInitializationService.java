/*
 * Reports when application startup has finished and lets callers ask whether it has.
 */
package ca.evtara.fiberemote.core.initialization;

import ca.evtara.fiberemote.core.navigation.NavigationService;

public interface ApplicationInitializationService
{
    void applicationInitializationComplete(NavigationService navigationService, long initializationDuration);

    public boolean isApplicationInitialized();
}
