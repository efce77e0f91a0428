/*
 * Event definition, with no parameters, for the launcher entering safe mode.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$LauncherSafeModeEnter extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$LauncherSafeModeEnter()
    {
        super(FonseAnalyticsEventName.LAUNCHER_SAFE_MODE_ENTER);
    }
}
