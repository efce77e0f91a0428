/*
 * Sets the two injected fields of NavigationBarFragment directly, so those fields must stay
 * non-private and non-final in this package for these assignments to compile.
 */
package ca.evtara.fiberemote.navigation;

import ca.evtara.fiberemote.core.navigation.NavigationMenu;
import ca.evtara.fiberemote.core.navigation.NavigationService;

public final class NavigationBarFragment_MembersInjector {
  public static void injectNavigationMenu(NavigationBarFragment instance,
      NavigationMenu navigationMenu) {
    instance.navigationMenu = navigationMenu;
  }

  public static void injectNavigationService(NavigationBarFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }
}
