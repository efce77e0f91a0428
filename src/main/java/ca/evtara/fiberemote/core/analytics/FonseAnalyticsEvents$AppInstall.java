/*
 * Event definition for an external app install, carrying the app name as a parameter.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$AppInstall extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$AppInstall(String appName)
    {
        super(FonseAnalyticsEventName.EXTERNAL_APP_INSTALLED);
        addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
    }
}
