/*
 * Places a NavigationService and ApplicationPreferences into an OfflineTvFragment's fields; the
 * two setters touch separate fields, so their order does not matter.
 */
package ca.evtara.fiberemote.tv.offline;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public final class OfflineTvFragment_MembersInjector {
  public static void injectNavigationService(OfflineTvFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  public static void injectApplicationPreferences(OfflineTvFragment instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }
}
