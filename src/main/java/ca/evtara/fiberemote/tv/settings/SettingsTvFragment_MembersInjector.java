/*
 * Gives SettingsTvFragment its TvRootSettingsController by assigning the package-visible field
 * directly, outside any constructor.
 */
package ca.evtara.fiberemote.tv.settings;

import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;

public final class SettingsTvFragment_MembersInjector {
  public static void injectTvRootSettingsController(SettingsTvFragment instance,
      TvRootSettingsController tvRootSettingsController) {
    instance.tvRootSettingsController = tvRootSettingsController;
  }
}
