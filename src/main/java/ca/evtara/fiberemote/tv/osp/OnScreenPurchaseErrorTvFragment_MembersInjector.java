/*
 * Gives an OnScreenPurchaseErrorTvFragment its ViewModelControllerFactory by writing it straight
 * into the fragment's controllerFactory field.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OnScreenPurchaseErrorTvFragment_MembersInjector {
  public static void injectControllerFactory(OnScreenPurchaseErrorTvFragment instance,
      ViewModelControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
