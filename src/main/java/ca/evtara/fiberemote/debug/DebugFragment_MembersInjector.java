/*
 * Stores a DebugController straight into a DebugFragment's package-visible field.
 */
package ca.evtara.fiberemote.debug;

import ca.evtara.fiberemote.core.debug.DebugController;

public final class DebugFragment_MembersInjector {
    public static void injectDebugController(DebugFragment instance, DebugController debugController) {
        instance.debugController = debugController;
    }
}
