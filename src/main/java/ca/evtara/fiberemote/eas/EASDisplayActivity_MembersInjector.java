package ca.evtara.fiberemote.eas;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;

/**
 * Sets the injected monitoring manager on the activity's package-private field.
 */
public final class EASDisplayActivity_MembersInjector
{
    public static void injectEasMonitoringManager(EASDisplayActivity instance, EASMonitoringManager easMonitoringManager)
    {
        instance.easMonitoringManager = easMonitoringManager;
    }
}
