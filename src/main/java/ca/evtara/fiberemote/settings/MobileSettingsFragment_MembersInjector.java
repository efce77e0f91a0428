/*
 * Injects the MobileSettingsController into MobileSettingsFragment's package-visible field.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;

public final class MobileSettingsFragment_MembersInjector {
    public static void injectMobileSettingsController(MobileSettingsFragment instance,
            MobileSettingsController mobileSettingsController) {
        instance.mobileSettingsController = mobileSettingsController;
    }
}
