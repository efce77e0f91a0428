package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.logging.SCRATCHLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps weak track of the subscription managers created while a configuration is set, so that
 * managers piling up subscriptions (usually a leak) can be reported. Nothing is tracked before
 * initialize or after disable.
 */
public final class SCRATCHSubscriptionManagerDebugger {

    /**
     * A manager holding more than maximumSubscriptionCount cancelables is reported.
     */
    public static class Configuration {
        public final int maximumSubscriptionCount;

        public Configuration(int maximumSubscriptionCount) {
            this.maximumSubscriptionCount = maximumSubscriptionCount;
        }
    }

    private static final Map<SCRATCHSubscriptionManager, Boolean> registeredManagers = new WeakHashMap<>();
    private static volatile Configuration configuration;
    private static volatile boolean disabled;

    private SCRATCHSubscriptionManagerDebugger() {
    }

    /**
     * A null configuration stops tracking, as does disable, which cannot be undone.
     */
    public static void initialize(Configuration newConfiguration) {
        synchronized (registeredManagers) {
            configuration = disabled ? null : newConfiguration;
            if (configuration == null) {
                registeredManagers.clear();
            }
        }
    }

    static void register(SCRATCHSubscriptionManager subscriptionManager) {
        if (configuration != null) {
            synchronized (registeredManagers) {
                if (configuration != null) {
                    registeredManagers.put(subscriptionManager, Boolean.TRUE);
                }
            }
        }
    }

    public static void disable() {
        synchronized (registeredManagers) {
            disabled = true;
            configuration = null;
            registeredManagers.clear();
        }
    }

    /**
     * Logs every live manager above the configured maximum and returns how many there were.
     */
    public static int reportManagersAboveMaximum() {
        final Configuration currentConfiguration = configuration;
        if (currentConfiguration == null) {
            return 0;
        }

        final List<SCRATCHSubscriptionManager> managers;
        synchronized (registeredManagers) {
            managers = new ArrayList<>(registeredManagers.keySet());
        }

        int reportedCount = 0;
        for (SCRATCHSubscriptionManager manager : managers) {
            final Collection<SCRATCHCancelable> subscriptions = manager.getSubscriptionQueue();
            final List<SCRATCHCancelable> copy;
            synchronized (subscriptions) {
                copy = new ArrayList<>(subscriptions);
            }
            if (copy.size() > currentConfiguration.maximumSubscriptionCount) {
                reportedCount++;
                SCRATCHLogger.log(SCRATCHLogLevel.WARN, "SCRATCHSubscriptionManagerDebugger",
                        "Subscription manager holds " + copy.size() + " subscriptions: " + describe(copy), null);
            }
        }
        return reportedCount;
    }

    private static String describe(List<SCRATCHCancelable> subscriptions) {
        final List<String> ids = new ArrayList<>(subscriptions.size());
        for (SCRATCHCancelable subscription : subscriptions) {
            ids.add(SCRATCHDebug.getDebugId(subscription));
        }
        Collections.sort(ids);
        return ids.toString();
    }
}
