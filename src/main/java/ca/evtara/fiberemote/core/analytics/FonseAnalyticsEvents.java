/*
 * Static factory methods that each return a new event object built from their arguments, with no
 * state kept here. Three events carry an app name, and the launch event adds a deep link and a
 * launch context. The four HDMI-CEC and safe-mode events carry nothing.
 */
package ca.evtara.fiberemote.core.analytics;

/**
 * Builds the analytics events that carry their own parameters, e.g.
 * FonseAnalyticsEvents.AppInstall(appName). Each event is its own class beside this one.
 */
public final class FonseAnalyticsEvents
{
    /**
     * Private, so code outside this class cannot create an instance and must use the static
     * methods.
     */
    private FonseAnalyticsEvents()
    {
    }

    public static FonseAnalyticsEvents$AppInstall AppInstall(String appName)
    {
        return new FonseAnalyticsEvents$AppInstall(appName);
    }

    public static FonseAnalyticsEvents$AppUninstall AppUninstall(String appName)
    {
        return new FonseAnalyticsEvents$AppUninstall(appName);
    }

    public static FonseAnalyticsEvents$AppLaunch AppLaunch(String appName, String deeplink, FonseAnalyticsEvents$AppLaunch.LaunchContext context)
    {
        return new FonseAnalyticsEvents$AppLaunch(appName, deeplink, context);
    }

    public static FonseAnalyticsEvents$HdmiCecEnabled HdmiCecEnabled()
    {
        return new FonseAnalyticsEvents$HdmiCecEnabled();
    }

    public static FonseAnalyticsEvents$HdmiCecDisabled HdmiCecDisabled()
    {
        return new FonseAnalyticsEvents$HdmiCecDisabled();
    }

    public static FonseAnalyticsEvents$LauncherSafeModeEnter LauncherSafeModeEnter()
    {
        return new FonseAnalyticsEvents$LauncherSafeModeEnter();
    }

    public static FonseAnalyticsEvents$LauncherSafeModeExit LauncherSafeModeExit()
    {
        return new FonseAnalyticsEvents$LauncherSafeModeExit();
    }
}
