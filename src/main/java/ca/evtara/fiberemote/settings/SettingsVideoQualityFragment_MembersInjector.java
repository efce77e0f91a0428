/*
 * Assigns the injected ControllerFactory directly to the video quality fragment's package-private
 * field.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;

public final class SettingsVideoQualityFragment_MembersInjector {
  public static void injectControllerFactory(SettingsVideoQualityFragment instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
