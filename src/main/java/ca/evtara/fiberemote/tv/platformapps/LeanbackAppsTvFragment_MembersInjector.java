/*
 * Two static setters, each writing one dependency into a field of the given
 * LeanbackAppsTvFragment; neither checks for null, and they can be called in any order.
 */
package ca.evtara.fiberemote.tv.platformapps;

import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;

public final class LeanbackAppsTvFragment_MembersInjector {
    public static void injectPlatformAppsController(LeanbackAppsTvFragment leanbackAppsTvFragment, PlatformAppsController platformAppsController) {
        leanbackAppsTvFragment.platformAppsController = platformAppsController;
    }

    /**
     * The provider is stored as given, under the field name mostRecentlyUsedAppsProvider.
     */
    public static void injectMostRecentlyUsedAppsProvider(LeanbackAppsTvFragment leanbackAppsTvFragment, MostRecentlyUsedItemsProvider mostRecentlyUsedItemsProvider) {
        leanbackAppsTvFragment.mostRecentlyUsedAppsProvider = mostRecentlyUsedItemsProvider;
    }
}
