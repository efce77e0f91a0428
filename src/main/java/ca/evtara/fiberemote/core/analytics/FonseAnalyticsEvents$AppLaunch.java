/*
 * Builds the external-app-launched event from the app name, the deep link and the launch context's
 * reported string. The static helper turns a route's calling-context text into a LaunchContext for
 * this constructor.
 */
package ca.evtara.fiberemote.core.analytics;

public class FonseAnalyticsEvents$AppLaunch extends AnalyticsEventDefinition
{
    public FonseAnalyticsEvents$AppLaunch(String appName, String deeplink, LaunchContext context)
    {
        super(FonseAnalyticsEventName.EXTERNAL_APP_LAUNCHED);
        addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_NAME, appName);
        addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_LAUNCHED_DEEPLINK, deeplink);
        // context must not be null; NONE adds its value, an empty string, rather than skipping the
        // parameter.
        addParameter(FonseAnalyticsEventParamName.EXTERNAL_APP_LAUNCHED_CONTEXT, context.getStringValue());
    }

    public static LaunchContext launchContextFromRouteCallingContextParam(String routeCallingContextParam)
    {
        // A null argument throws NullPointerException, because switching on a String calls its
        // hashCode; any unrecognized string falls through to NONE.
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
        // This is the one case whose input and reported value differ: "epg" becomes EPG, which
        // reports "guide".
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

        /**
         * The text sent as the launch context parameter.
         */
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
