/*
 * Writes a DebugController into a DebugTvFragment's package-visible field, replacing any value
 * already there.
 */
package ca.evtara.fiberemote.tv.debug;

import ca.evtara.fiberemote.core.debug.DebugController;

public final class DebugTvFragment_MembersInjector {
  public static void injectDebugController(DebugTvFragment instance,
      DebugController debugController) {
    instance.debugController = debugController;
  }
}
