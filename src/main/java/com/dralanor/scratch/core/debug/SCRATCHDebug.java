/*
 * Labels an object for debugging with "null", its SCRATCHDebugId id, or else its fully qualified
 * class name.
 */
package com.dralanor.scratch.core.debug;

public final class SCRATCHDebug {
    public static String getDebugId(Object item) {
        if (item == null) {
            return "null";
        } else if (item instanceof SCRATCHDebugId) {
            return ((SCRATCHDebugId) item).getDebugId();
        } else {
            return item.getClass().getName();
        }
    }
}
