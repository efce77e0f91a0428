/*
 * Event definition for an external app uninstall, carrying the app name as a parameter.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$AppUninstall extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$AppUninstall(String appName)
    {
        super(FonseAnalyticsEventName.EXTERNAL_APP_UNINSTALLED);
        addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
    }
}
