/*
 * Sets the fragment's controllerFactory field directly, replacing any value it held before.
 */
package ca.evtara.fiberemote.tv.recordings;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;

public final class RecordingsPageTvFragment_MembersInjector {
  public static void injectControllerFactory(RecordingsPageTvFragment instance, ControllerFactory controllerFactory) {
    instance.controllerFactory = controllerFactory;
  }
}
