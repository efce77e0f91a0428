/*
 * Hands an OnScreenPurchaseAddPackageTvFragment its ViewModelControllerFactory by direct
 * assignment to its controllerFactory field.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OnScreenPurchaseAddPackageTvFragment_MembersInjector {
  public static void injectControllerFactory(OnScreenPurchaseAddPackageTvFragment instance,
      ViewModelControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
