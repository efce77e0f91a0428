/*
 * Event definition, with no parameters, for the launcher leaving safe mode.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$LauncherSafeModeExit extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$LauncherSafeModeExit()
    {
        super(FonseAnalyticsEventName.LAUNCHER_SAFE_MODE_EXIT);
    }
}
