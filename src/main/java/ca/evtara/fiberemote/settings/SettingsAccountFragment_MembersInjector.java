/*
 * Assigns the controller into SettingsAccountFragment's package-private field; it sets only that
 * field and does no null check.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.AccountSettingsController;

public final class SettingsAccountFragment_MembersInjector {
    public static void injectAccountSettingsController(
            SettingsAccountFragment instance, AccountSettingsController accountSettingsController) {
        instance.accountSettingsController = accountSettingsController;
    }
}
