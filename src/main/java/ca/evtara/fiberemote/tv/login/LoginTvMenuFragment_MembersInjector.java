/*
 * Sets the navigation service on a LoginTvMenuFragment by direct assignment to its field.
 */
package ca.evtara.fiberemote.tv.login;

import ca.evtara.fiberemote.core.navigation.NavigationService;

public final class LoginTvMenuFragment_MembersInjector {
  public static void injectNavigationService(LoginTvMenuFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }
}
