/*
 * Places a ViewModelControllerFactory in an
 * OnScreenPurchaseSeasonalProgrammingInformationTVFragment's controllerFactory field by plain
 * assignment.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OnScreenPurchaseSeasonalProgrammingInformationTVFragment_MembersInjector {
  public static void injectControllerFactory(
      OnScreenPurchaseSeasonalProgrammingInformationTVFragment instance,
      ViewModelControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
