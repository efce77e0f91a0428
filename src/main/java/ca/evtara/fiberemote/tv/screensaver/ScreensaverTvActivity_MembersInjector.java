/*
 * Static member-injection helpers for the screensaver activity. Each method assigns one
 * dependency, the view-model factory, screensaver manager or inactivity service, straight to the
 * matching field. None of them checks for null or depends on another, so they can be called in any
 * order.
 */
package ca.evtara.fiberemote.tv.screensaver;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;

public final class ScreensaverTvActivity_MembersInjector {
  public static void injectViewModelFactory(ScreensaverTvActivity instance,
      ViewModelControllerFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectScreensaverManager(ScreensaverTvActivity instance,
      ScreensaverManager screensaverManager) {
    instance.screensaverManager = screensaverManager;
  }

  public static void injectInactivityService(ScreensaverTvActivity instance,
      InactivityService inactivityService) {
    instance.inactivityService = inactivityService;
  }
}
