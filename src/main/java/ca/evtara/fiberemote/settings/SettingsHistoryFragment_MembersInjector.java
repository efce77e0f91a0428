/*
 * Sets the history fragment's package-private injected controller field from a helper in the same
 * package.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.HistorySettingsController;

public final class SettingsHistoryFragment_MembersInjector {
    public static void injectHistorySettingsController(SettingsHistoryFragment instance, HistorySettingsController historySettingsController) {
        instance.historySettingsController = historySettingsController;
    }
}
