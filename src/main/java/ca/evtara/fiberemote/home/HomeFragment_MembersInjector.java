/*
 * Assigns a supplied home controller directly into a fragment's package-private field.
 */
package ca.evtara.fiberemote.home;

import ca.evtara.fiberemote.core.home.HomeController;

public final class HomeFragment_MembersInjector
{
    public static void injectHomeController(HomeFragment instance, HomeController homeController)
    {
        instance.homeController = homeController;
    }
}
