/*
 * Sets the launch screen activity's controller and inactivity service fields by direct assignment,
 * with no null check; the activity calls both during resume and content display, so both must be
 * set first.
 */
package ca.evtara.fiberemote.tv;

import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;

public final class UnlimitedInternetLaunchScreenTvActivity_MembersInjector {
  public static void injectTvUnlimitedInternetLaunchScreenController(
      UnlimitedInternetLaunchScreenTvActivity instance,
      TvUnlimitedInternetLaunchScreenController tvUnlimitedInternetLaunchScreenController) {
    instance.tvUnlimitedInternetLaunchScreenController = tvUnlimitedInternetLaunchScreenController;
  }

  public static void injectInactivityService(UnlimitedInternetLaunchScreenTvActivity instance,
      InactivityService inactivityService) {
    instance.inactivityService = inactivityService;
  }
}
