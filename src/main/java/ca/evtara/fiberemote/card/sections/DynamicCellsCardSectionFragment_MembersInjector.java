/*
 * Static setters that write the navigation service and the dispatch queue straight into the
 * fragment's fields. This is why those injected fields are package-private rather than private.
 */
package ca.evtara.fiberemote.card.sections;

import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public final class DynamicCellsCardSectionFragment_MembersInjector {

  public static void injectNavigationService(
      DynamicCellsCardSectionFragment instance, NavigationService navigationService) {
    instance.navigationService = navigationService;
  }

  public static void injectDispatchQueue(
      DynamicCellsCardSectionFragment instance, SCRATCHDispatchQueue dispatchQueue) {
    instance.dispatchQueue = dispatchQueue;
  }
}
