/*
 * Static helpers that each assign one of the fragment's four injected dependencies to its
 * package-private field on the given instance. Every method sets one field and nothing else; none
 * checks for null or for an earlier value, so calling one twice replaces the earlier dependency.
 */
package ca.evtara.fiberemote.admin;

import ca.evtara.fiberemote.core.admin.AdminPanelService;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;

public final class AdminConfigurationFragment_MembersInjector
{
    public static void injectAndroidApplicationPreferencesManager(AdminConfigurationFragment instance, AndroidApplicationPreferencesManager androidApplicationPreferencesManager)
    {
        instance.androidApplicationPreferencesManager = androidApplicationPreferencesManager;
    }

    public static void injectCoreApplicationPreferences(AdminConfigurationFragment instance, ApplicationPreferences coreApplicationPreferences)
    {
        instance.coreApplicationPreferences = coreApplicationPreferences;
    }

    public static void injectCoreEnvironment(AdminConfigurationFragment instance, CoreInitializedEnvironment coreEnvironment)
    {
        instance.coreEnvironment = coreEnvironment;
    }

    public static void injectAdminPanelService(AdminConfigurationFragment instance, AdminPanelService adminPanelService)
    {
        instance.adminPanelService = adminPanelService;
    }
}
