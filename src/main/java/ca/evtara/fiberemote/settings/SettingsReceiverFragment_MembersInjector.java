/*
 * Assigns the receivers settings controller to the fragment's package-visible field, the same
 * field getController later returns.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;

public final class SettingsReceiverFragment_MembersInjector {
  public static void injectReceiversSettingsController(SettingsReceiverFragment instance,
      ReceiversSettingsController receiversSettingsController) {
    instance.receiversSettingsController = receiversSettingsController;
  }
}
