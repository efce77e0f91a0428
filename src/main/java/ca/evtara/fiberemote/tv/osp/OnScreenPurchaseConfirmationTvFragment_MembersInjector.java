/*
 * Stores a ViewModelControllerFactory in an OnScreenPurchaseConfirmationTvFragment's
 * controllerFactory field by plain assignment, with no checks.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OnScreenPurchaseConfirmationTvFragment_MembersInjector {
  public static void injectControllerFactory(OnScreenPurchaseConfirmationTvFragment instance,
      ViewModelControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
