/*
 * Forwards analytics calls from static entry points to whichever AnalyticsLoggingService is held
 * in actualLoggingService, and drops them silently while that field is null. Each method passes
 * its arguments through unchanged, so callers need no reference to the service and may call these
 * methods before one is registered.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

/**
 * This class purpose is to redirect analytics events and track calls
 * to the real logging service when it is registered.
 */
public class FonseAnalyticsLog {

    /**
     * Outside code sets this field to turn forwarding on, and setting it back to null turns every
     * method here into a no-op.
     */
    public static AnalyticsLoggingService actualLoggingService;

    public static void event(AnalyticsEventName eventName, AnalyticsEventParameters eventParameters) {
        // The field is read once into a local so that the null check and the call use the same
        // reference, even if the field is reassigned in between.
        AnalyticsLoggingService loggingService = actualLoggingService;
        if (loggingService != null) {
            loggingService.logEvent(eventName, eventParameters);
        }
    }

    public static void event(AnalyticsEventName eventName, FonseAnalyticsEventPageName pageName) {
        AnalyticsLoggingService loggingService = actualLoggingService;
        if (loggingService != null) {
            loggingService.logEvent(eventName, pageName);
        }
    }

    public static void event(AnalyticsEventName eventName) {
        AnalyticsLoggingService loggingService = actualLoggingService;
        if (loggingService != null) {
            loggingService.logEvent(eventName);
        }
    }

    public static void event(AnalyticsEventName eventName, AnalyticsContent content) {
        AnalyticsLoggingService loggingService = actualLoggingService;
        if (loggingService != null) {
            loggingService.logEvent(eventName, content);
        }
    }

    public static void filterToggled(String name, boolean active) {
        AnalyticsLoggingService loggingService = actualLoggingService;
        if (loggingService != null) {
            loggingService.logFilterToggle(name, active);
        }
    }
}
