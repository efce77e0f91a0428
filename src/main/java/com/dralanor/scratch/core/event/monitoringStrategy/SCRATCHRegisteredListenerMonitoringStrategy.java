package com.dralanor.scratch.core.event.monitoringStrategy;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

/**
 * Looks at a set of registered listeners each time a listener is added to it. Each set gets its
 * own strategy from the factory.
 */
public interface SCRATCHRegisteredListenerMonitoringStrategy {
    void monitor(SCRATCHRegisteredListeners<?> registeredListeners);

    interface Factory {
        SCRATCHRegisteredListenerMonitoringStrategy create();
    }
}
