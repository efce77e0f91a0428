/*
 * Writes the controller straight into the fragment's parentalControlSettingsController field,
 * which is why that field is package-private in this same package.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;

public final class SettingsParentalControlFragment_MembersInjector {
    public static void injectParentalControlSettingsController(SettingsParentalControlFragment instance, ParentalControlSettingsController parentalControlSettingsController) {
        instance.parentalControlSettingsController = parentalControlSettingsController;
    }

}
