/*
 * Names the request and response parameters attached to analytics events, each mapped to the
 * string used when it is reported.
 */
package ca.evtara.fiberemote.ticore.analytics;

public enum TiCoreAnalyticsEventParamName implements AnalyticsEventParamName {
    REQUEST_METHOD("requestMethod"),
    REQUEST_URL("requestUrl"),
    REQUEST_PARAMETERS("requestParameters"),
    REQUEST_BODY("requestBody"),
    REQUEST_HEADERS("requestHeaders"),
    RESPONSE_BODY("responseBody"),
    RESPONSE_STATUS_CODE("responseStatusCode"),
    RESPONSE_HEADERS("responseHeaders");

    private final String reportingName;

    TiCoreAnalyticsEventParamName(String reportingName) {
        this.reportingName = reportingName;
    }

    @Override
    public String getReportingName() {
        return reportingName;
    }

    /**
     * Unlike the event-name enum, toString returns only the reporting name, for example requestUrl
     * for REQUEST_URL.
     */
    @Override
    public String toString() {
        return reportingName;
    }
}
