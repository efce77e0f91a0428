/*
 * Gives SubSettingsTvFragment its ControllerFactory by writing straight into the fragment's
 * controllerFactory field.
 */
package ca.evtara.fiberemote.tv.settings;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;

public final class SubSettingsTvFragment_MembersInjector {
  public static void injectControllerFactory(SubSettingsTvFragment instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
