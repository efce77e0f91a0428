package ca.evtara.fiberemote.internal;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.squareup.otto.Bus;

/**
 * Assigns the event bus and the application preferences to the dialog's package-private fields.
 */
public final class LegacyDialogFragment_MembersInjector
{
    public static void injectBus(LegacyDialogFragment instance, Bus bus)
    {
        instance.bus = bus;
    }

    public static void injectApplicationPreferences(LegacyDialogFragment instance, ApplicationPreferences applicationPreferences)
    {
        instance.applicationPreferences = applicationPreferences;
    }
}
