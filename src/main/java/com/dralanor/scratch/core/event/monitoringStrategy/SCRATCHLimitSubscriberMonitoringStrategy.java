package com.dralanor.scratch.core.event.monitoringStrategy;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.logging.SCRATCHLogger;

/**
 * Leak detection: reports, once per set of listeners, when an add takes the set above the
 * maximum number of subscribers.
 */
public final class SCRATCHLimitSubscriberMonitoringStrategy implements SCRATCHRegisteredListenerMonitoringStrategy {
    private final int maximumSubscriberCount;
    private volatile boolean reported;

    private SCRATCHLimitSubscriberMonitoringStrategy(int maximumSubscriberCount) {
        this.maximumSubscriberCount = maximumSubscriberCount;
    }

    @Override
    public void monitor(SCRATCHRegisteredListeners<?> registeredListeners) {
        // Called before the new listener is added, so the set holds size() + 1 afterwards.
        if (!reported && registeredListeners.size() >= maximumSubscriberCount) {
            reported = true;
            SCRATCHLogger.log(SCRATCHLogLevel.ERROR, "SCRATCHLimitSubscriberMonitoringStrategy",
                    "Possible leak: more than " + maximumSubscriberCount + " subscribers on " + registeredListeners.getDebugId(), null);
        }
    }

    public static class Factory implements SCRATCHRegisteredListenerMonitoringStrategy.Factory {
        private final int maximumSubscriberCount;

        public Factory(int maximumSubscriberCount) {
            this.maximumSubscriberCount = maximumSubscriberCount;
        }

        @Override
        public SCRATCHRegisteredListenerMonitoringStrategy create() {
            return new SCRATCHLimitSubscriberMonitoringStrategy(maximumSubscriberCount);
        }
    }
}
