/*
 * A monitoring strategy whose monitor call ignores the listeners it is given, so adding listeners
 * is never checked. Every Factory instance hands out the same static object.
 */
package com.dralanor.scratch.core.event.monitoringStrategy;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

/**
 * No monitoring at all; one shared stateless instance serves every set of listeners.
 */
public final class SCRATCHNoRegisteredListenersMonitoringStrategy implements SCRATCHRegisteredListenerMonitoringStrategy {
    private static final SCRATCHNoRegisteredListenersMonitoringStrategy sharedInstance = new SCRATCHNoRegisteredListenersMonitoringStrategy();

    private SCRATCHNoRegisteredListenersMonitoringStrategy() {
    }

    @Override
    public void monitor(SCRATCHRegisteredListeners<?> registeredListeners) {
    }

    public static class Factory implements SCRATCHRegisteredListenerMonitoringStrategy.Factory {
        @Override
        public SCRATCHRegisteredListenerMonitoringStrategy create() {
            // The shared object can serve any number of listener sets because monitor ignores its
            // argument and the class has no instance fields.
            return sharedInstance;
        }
    }
}
