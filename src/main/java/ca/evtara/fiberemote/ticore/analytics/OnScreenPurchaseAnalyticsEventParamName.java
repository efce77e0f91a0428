/*
 * Parameter names for on-screen purchase events. toString returns the reporting name, so
 * concatenating a constant into a string yields the reported key. ERROR_CODE reports as
 * "errorCode", the same string as PLAYBACK_ERROR_CODE.
 */
package ca.evtara.fiberemote.ticore.analytics;

public enum OnScreenPurchaseAnalyticsEventParamName implements AnalyticsEventParamName
{
    OFFER_ID("offerId"),
    ERROR_CODE("errorCode");

    private final String reportingName;

    OnScreenPurchaseAnalyticsEventParamName(String reportingName)
    {
        this.reportingName = reportingName;
    }

    @Override
    public String getReportingName()
    {
        return reportingName;
    }

    @Override
    public String toString()
    {
        return reportingName;
    }
}
