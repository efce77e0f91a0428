/*
 * Gives an analytics parameter the string it is reported under.
 */
package ca.evtara.fiberemote.ticore.analytics;

public interface AnalyticsEventParamName
{
    String getReportingName();
}
