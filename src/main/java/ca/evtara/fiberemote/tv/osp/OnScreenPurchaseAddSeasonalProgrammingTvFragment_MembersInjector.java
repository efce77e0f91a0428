/*
 * Gives an OnScreenPurchaseAddSeasonalProgrammingTvFragment its ViewModelControllerFactory by
 * assigning it straight to the fragment's controllerFactory field.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OnScreenPurchaseAddSeasonalProgrammingTvFragment_MembersInjector {
  public static void injectControllerFactory(
      OnScreenPurchaseAddSeasonalProgrammingTvFragment instance,
      ViewModelControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
