/*
 * Static setter that assigns the settings repository to the activity's field as given, without any
 * null check.
 */
package ca.evtara.fiberemote.main;

import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;

public final class MobileSettingsActivity_MembersInjector {

  public static void injectMobileSettingsRepository(MobileSettingsActivity instance, MobileSettingsRepository mobileSettingsRepository) {
    instance.mobileSettingsRepository = mobileSettingsRepository;
  }
}
