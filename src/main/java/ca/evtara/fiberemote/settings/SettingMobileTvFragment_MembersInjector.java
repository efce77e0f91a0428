/*
 * Assigns the controller into SettingMobileTvFragment's package-private field; it sets only that
 * field and does no null check.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;

public final class SettingMobileTvFragment_MembersInjector {
    public static void injectMobileTvSettingsController(
            SettingMobileTvFragment instance, MobileTvSettingsController mobileTvSettingsController) {
        instance.mobileTvSettingsController = mobileTvSettingsController;
    }
}
