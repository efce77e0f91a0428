package ca.evtara.fiberemote.core.analytics;

/**
 * The analytics events that carry their own parameters. NetworkConnected and NetworkDisconnected
 * stand as their own classes beside this one.
 */
public final class FonseAnalyticsEvents
{
    private FonseAnalyticsEvents()
    {
    }

    /**
     * Reports EXTERNAL_APP_INSTALLED with the app name as its only parameter.
     */
    public static class AppInstall extends AnalyticsEventDefinition
    {
        public AppInstall(String appName)
        {
            super(FonseAnalyticsEventName.EXTERNAL_APP_INSTALLED);
            addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
        }
    }

    public static class AppLaunch extends AnalyticsEventDefinition
    {
        /**
         * context must not be null, because its string value is read directly.
         */
        public AppLaunch(String appName, String deeplink, LaunchContext context)
        {
            super(FonseAnalyticsEventName.EXTERNAL_APP_LAUNCHED);
            addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
            addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_LAUNCHED_DEEPLINK, deeplink);
            addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_LAUNCHED_CONTEXT, context.getStringValue());
        }

        /**
         * Unknown values map to NONE, which reports an empty context. A null argument makes the switch
         * throw NullPointerException.
         */
        public static LaunchContext launchContextFromRouteCallingContextParam(String routeCallingContextParam)
        {
            switch (routeCallingContextParam)
            {
            case "homeMenu":
                return LaunchContext.HOME_MENU;
            case "appMenu":
                return LaunchContext.APP_MENU;
            case "appMenuFeatured":
                return LaunchContext.APP_MENU_FEATURED;
            case "vodAsset":
                return LaunchContext.VOD_ASSET;
            case "channelSurfing":
                return LaunchContext.CHANNEL_SURFING;
            case "remoteButton":
                return LaunchContext.REMOTE_BUTTON;
            case "homeAppsRow":
                return LaunchContext.HOME_APPS_ROW;
            // Route value "epg" maps to EPG, but EPG reports "guide", so this value does not
            // round-trip. The other cases match their string values.
            case "epg":
                return LaunchContext.EPG;
            default:
                return LaunchContext.NONE;
            }
        }

        public enum LaunchContext
        {
            NONE(""),
            HOME_MENU("homeMenu"),
            APP_MENU("appMenu"),
            APP_MENU_FEATURED("appMenuFeatured"),
            VOD_ASSET("vodAsset"),
            EPG("guide"),
            CHANNEL_SURFING("channelSurfing"),
            REMOTE_BUTTON("remoteButton"),
            HOME_APPS_ROW("homeAppsRow");

            private final String stringValue;

            LaunchContext(String stringValue)
            {
                this.stringValue = stringValue;
            }

            public String getStringValue()
            {
                return stringValue;
            }
        }
    }

    /**
     * Reports EXTERNAL_APP_UNINSTALLED with the app name as its only parameter.
     */
    public static class AppUninstall extends AnalyticsEventDefinition
    {
        public AppUninstall(String appName)
        {
            super(FonseAnalyticsEventName.EXTERNAL_APP_UNINSTALLED);
            addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
        }
    }

    /**
     * Parameterless event that marks HDMI-CEC being turned off.
     */
    public static class HdmiCecDisabled extends AnalyticsEventDefinition
    {
        public HdmiCecDisabled()
        {
            super(FonseAnalyticsEventName.HDMI_CEC_DISABLED);
        }
    }

    /**
     * Parameterless event that marks HDMI-CEC being turned on.
     */
    public static class HdmiCecEnabled extends AnalyticsEventDefinition
    {
        public HdmiCecEnabled()
        {
            super(FonseAnalyticsEventName.HDMI_CEC_ENABLED);
        }
    }

    /**
     * Parameterless event that marks the launcher entering safe mode.
     */
    public static class LauncherSafeModeEnter extends AnalyticsEventDefinition
    {
        public LauncherSafeModeEnter()
        {
            super(FonseAnalyticsEventName.LAUNCHER_SAFE_MODE_ENTER);
        }
    }

    /**
     * Parameterless event that marks the launcher leaving safe mode.
     */
    public static class LauncherSafeModeExit extends AnalyticsEventDefinition
    {
        public LauncherSafeModeExit()
        {
            super(FonseAnalyticsEventName.LAUNCHER_SAFE_MODE_EXIT);
        }
    }
}
