package com.dralanor.scratch.core.debug;

/**
 * Gives an object a readable id for debug output; by default its class name, as SCRATCHDebug
 * uses for objects without an id.
 */
public interface SCRATCHDebugId {
    default String getDebugId() {
        return getClass().getName();
    }
}
