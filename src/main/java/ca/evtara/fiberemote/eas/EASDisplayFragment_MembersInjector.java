package ca.evtara.fiberemote.eas;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;

/**
 * Sets the injected monitoring manager on the fragment's package-private field.
 */
public final class EASDisplayFragment_MembersInjector
{
    public static void injectEasMonitoringManager(EASDisplayFragment instance, EASMonitoringManager easMonitoringManager)
    {
        instance.easMonitoringManager = easMonitoringManager;
    }
}
