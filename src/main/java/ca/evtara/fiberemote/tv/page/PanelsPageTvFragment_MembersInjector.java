/*
 * Fills five fields that a PanelsPageTvFragment needs, each by direct assignment: the controller
 * factory, timer factory, operation queue, navigation service and the wall clock label. The
 * setters share no state and do not depend on one another, so they may run in any order, and none
 * of them checks for null.
 */
package ca.evtara.fiberemote.tv.page;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class PanelsPageTvFragment_MembersInjector {
  public static void injectControllerFactory(PanelsPageTvFragment instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }

  public static void injectTimerFactory(PanelsPageTvFragment instance,
      SCRATCHTimerFactory timerFactory) {
    instance.timerFactory = timerFactory;
  }

  public static void injectOperationQueue(PanelsPageTvFragment instance,
      SCRATCHOperationQueue operationQueue) {
    instance.operationQueue = operationQueue;
  }

  public static void injectNavigationService(PanelsPageTvFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  /**
   * The label is stored exactly as passed in, under the field name wallClockLabel.
   */
  public static void injectWallClockLabel(PanelsPageTvFragment instance,
      MetaLabel wallClockLabel) {
    instance.wallClockLabel = wallClockLabel;
  }
}
