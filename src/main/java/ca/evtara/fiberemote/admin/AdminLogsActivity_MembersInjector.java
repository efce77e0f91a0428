/*
 * Single static setter that assigns the preferences dependency to a logs activity instance's
 * field.
 */
package ca.evtara.fiberemote.admin;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public final class AdminLogsActivity_MembersInjector
{
    public static void injectApplicationPreferences(AdminLogsActivity instance, ApplicationPreferences applicationPreferences)
    {
        instance.applicationPreferences = applicationPreferences;
    }
}
