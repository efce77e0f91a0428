/*
 * Lists the core analytics events, each with a reporting name and the destinations it is sent to.
 * Every constant reports the GENERIC event type, and its preference key name is derived from its
 * reporting name.
 */
package ca.evtara.fiberemote.ticore.analytics;

import java.util.Arrays;
import java.util.List;

public enum TiCoreAnalyticsEventName implements AnalyticsEventName {

    NETWORK_REQUEST("NetworkRequest", AnalyticsEventDestination.CONSOLE),

    TEMPORARY_HTTP_HEADER_INTERCEPTOR_MISSING_HEADER("HttpHeaderInterceptorMissingHeader", AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.CONSOLE),
    TEMPORARY_HTTP_HEADER_INTERCEPTOR_FORBIDDEN_HEADER("HttpHeaderInterceptorForbiddenHeader", AnalyticsEventDestination.NEW_RELIC, AnalyticsEventDestination.CONSOLE);

    private final String reportingName;
    private final List<AnalyticsEventDestination> destinations;

    TiCoreAnalyticsEventName(String reportingName, AnalyticsEventDestination... destinations) {
        this.reportingName = reportingName;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so the destinations
        // list cannot grow or shrink.
        this.destinations = Arrays.asList(destinations);
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyName() {
        // For example, NETWORK_REQUEST yields the key analytics.newrelic.NetworkRequest, and that
        // key defaults to the string "true".
        return "analytics.newrelic." + getReportingName();
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyDefaultValue() {
        return "true";
    }

    @Override
    public String getReportingName() {
        return reportingName;
    }

    @Override
    public AnalyticsEventType getEventType() {
        return AnalyticsEventType.GENERIC;
    }

    @Override
    public String toString() {
        // Joins the constant name and the reporting name, for example
        // NETWORK_REQUEST/NetworkRequest.
        return name() + "/" + reportingName;
    }

    @Override
    public List<AnalyticsEventDestination> getDestinations() {
        return destinations;
    }
}
