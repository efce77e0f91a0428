/*
 * Single static setter that assigns the PIN settings dependency to a dialog instance's field.
 */
package ca.evtara.fiberemote.admin;

import ca.evtara.fiberemote.core.configuration.FonsePanelPinSettings;

public final class AdminConfigurationPinDialogFragment_MembersInjector
{
    public static void injectPinSettings(AdminConfigurationPinDialogFragment instance, FonsePanelPinSettings pinSettings)
    {
        instance.pinSettings = pinSettings;
    }
}
