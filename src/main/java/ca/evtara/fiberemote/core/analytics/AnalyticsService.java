/*
 * Joins the logging and reporting analytics contracts and adds an integration-test flag.
 */
package ca.evtara.fiberemote.core.analytics;

public interface AnalyticsService extends AnalyticsLoggingService, AnalyticsReportingService
{
    void setIsRunningIntegrationTest(boolean isRunningIntegrationTest);
}
