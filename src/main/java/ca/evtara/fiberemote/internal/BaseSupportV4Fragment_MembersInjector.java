package ca.evtara.fiberemote.internal;

import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.squareup.otto.Bus;

/**
 * Assigns the event bus and the navigation service to the fragment's package-private fields.
 */
public final class BaseSupportV4Fragment_MembersInjector
{
    public static void injectBus(BaseSupportV4Fragment instance, Bus bus)
    {
        instance.bus = bus;
    }

    public static void injectNavigationService(BaseSupportV4Fragment instance, NavigationService navigationService)
    {
        instance.navigationService = navigationService;
    }
}
