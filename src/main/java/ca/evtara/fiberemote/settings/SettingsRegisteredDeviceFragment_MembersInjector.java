/*
 * Supplies the three injected dependencies of the registered devices fragment by assigning each
 * argument to its matching package-visible field. The setters are independent of one another, so
 * their order does not matter, and each overwrites what the field held.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;

public final class SettingsRegisteredDeviceFragment_MembersInjector {
  public static void injectRegisteredDeviceController(SettingsRegisteredDeviceFragment instance,
      RegisteredDevicesController registeredDeviceController) {
    instance.registeredDeviceController = registeredDeviceController;
  }

  public static void injectParentalControlService(SettingsRegisteredDeviceFragment instance,
      ParentalControlService parentalControlService) {
    instance.parentalControlService = parentalControlService;
  }

  public static void injectMetaUserInterfaceService(SettingsRegisteredDeviceFragment instance,
      MetaUserInterfaceService metaUserInterfaceService) {
    instance.metaUserInterfaceService = metaUserInterfaceService;
  }
}
