/*
 * Static setters that put the ControllerFactory and ApplicationPreferences into a
 * LoginTvActivity's package-visible fields, which is why they share its package. showContent needs
 * the factory set, and the fallback path of onBackPressed needs the preferences set.
 */
package ca.evtara.fiberemote.tv.login;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

public final class LoginTvActivity_MembersInjector {
  public static void injectControllerFactory(LoginTvActivity instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }

  public static void injectApplicationPreferences(LoginTvActivity instance,
      ApplicationPreferences applicationPreferences) {
    instance.applicationPreferences = applicationPreferences;
  }
}
