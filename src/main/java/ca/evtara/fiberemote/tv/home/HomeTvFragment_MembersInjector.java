/*
 * Puts a HomeController straight into a HomeTvFragment's package-visible field.
 */
package ca.evtara.fiberemote.tv.home;

import ca.evtara.fiberemote.core.home.HomeController;

public final class HomeTvFragment_MembersInjector {
  public static void injectHomeController(HomeTvFragment instance, HomeController homeController) {
    instance.homeController = homeController;
  }
}
