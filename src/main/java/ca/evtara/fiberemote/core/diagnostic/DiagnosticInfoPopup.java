/*
 * Builds the multi-line application info text for the diagnostic popup from the analytics context
 * map. An HDCP line is added when a real video capabilities service exists, and a device name line
 * when the platform feature allows it. The no-argument overload takes both dependencies from the
 * current environment, while the two-argument overload lets them be passed in directly.
 */
package ca.evtara.fiberemote.core.diagnostic;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.videocapabilities.NoVideoCapabilitiesService;
import ca.evtara.fiberemote.ticore.videocapabilities.VideoCapabilitiesService;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DiagnosticInfoPopup
{
    public static String getDetailsString()
    {
        return getDetailsString(EnvironmentFactory.currentEnvironment.provideAnalyticsContextProvider(),
                    EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().provideVideoCapabilitiesService());
    }

    public static String getDetailsString(AnalyticsContextProvider analyticsContextProvider, VideoCapabilitiesService videoCapabilitiesService)
    {
        // Values are looked up by fixed string keys. For an absent key, Map.get returns null, and
        // that null is passed on to getFormatted as it is.
        Map<String, Object> stringMap = analyticsContextProvider.getContext();

        List<String> lines = new ArrayList<>();
        lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_VERSION_MASK.getFormatted(stringMap.get("buildNumber")));
        lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_DEVICE_ID_MASK.getFormatted(stringMap.get("deviceId")));
        lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_NETWORK_TYPE_MASK.getFormatted(stringMap.get("sessionNetworkType")));
        lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_AVAILABLE_NETWORK_MASK.getFormatted(stringMap.get("availableNetworks")));
        lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_KOTLIN_PLATFORM_TYPE_MASK.getFormatted(stringMap.get("kotlinPlatformType")));
        // This is an identity comparison against the shared no-op instance, so the HDCP line is
        // skipped only for that exact singleton.
        if (videoCapabilitiesService != NoVideoCapabilitiesService.getInstance())
        {
            lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_HDCP_LEVEL_MASK.getFormatted(videoCapabilitiesService.getHdcpLevelName()));
        }
        // This checks the global current platform, not the arguments, so even the two-argument
        // overload depends on global state.
        if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.CAN_DISPLAY_DEVICE_NAME))
        {
            lines.add(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_CONTENT_DEVICE_MASK.getFormatted(stringMap.get("deviceName")));
        }

        // Lines are joined with single newlines and no trailing newline, giving five to seven
        // lines depending on the two conditions above.
        return SCRATCHStringUtils.join(lines, "\n");
    }

}
