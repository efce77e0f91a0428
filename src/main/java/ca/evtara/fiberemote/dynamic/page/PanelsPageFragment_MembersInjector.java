/*
 * Static setters that each write one injected field of PanelsPageFragment directly: controller
 * factory, navigation service and operation queue. Direct field writes work because those fields
 * are package-private and this class shares their package.
 */
package ca.evtara.fiberemote.dynamic.page;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public final class PanelsPageFragment_MembersInjector{
  public static void injectControllerFactory(PanelsPageFragment instance,
      ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }

  public static void injectNavigationService(PanelsPageFragment instance,
      NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  public static void injectOperationQueue(PanelsPageFragment instance,
      SCRATCHOperationQueue operationQueue) {
    instance.operationQueue = operationQueue;
  }
}
