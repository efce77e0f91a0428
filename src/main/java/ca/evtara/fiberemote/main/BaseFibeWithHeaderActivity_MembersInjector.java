/*
 * Two static setters that assign the header controller and header button factory fields of a
 * BaseFibeWithHeaderActivity.
 */
package ca.evtara.fiberemote.main;

import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.internal.HeaderController;

public final class BaseFibeWithHeaderActivity_MembersInjector {
  public static void injectHeaderController(BaseFibeWithHeaderActivity instance,
      HeaderController headerController) {
    instance.headerController = headerController;
  }

  public static void injectHeaderButtonFactory(BaseFibeWithHeaderActivity instance,
      HeaderButtonFactory headerButtonFactory) {
    instance.headerButtonFactory = headerButtonFactory;
  }
}
