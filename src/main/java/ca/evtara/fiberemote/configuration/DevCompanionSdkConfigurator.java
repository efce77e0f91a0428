/*
 * Builds the string-to-string settings map handed to the companion SDK. The web service URLs, the
 * throttle limit, the geocoding distance and interval, and the app version come from application
 * preferences, and the development-mode flag comes from the constructor. Each call reads the
 * current preference values into a fresh map. String preferences go through
 * MutableStringAdapterFromApplicationPreferences, while integer preferences are read directly and
 * turned into decimal strings.
 */
package ca.evtara.fiberemote.configuration;

import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.FonseFeature;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.evtara.cts.iptv.companion.sdk.util.SDKConfiguration;

import java.util.HashMap;
import java.util.Map;

public class DevCompanionSdkConfigurator implements CompanionSdkConfigurator {
    private final boolean isAppInDevelopmentMode;
    private final ApplicationPreferences prefs;

    public DevCompanionSdkConfigurator(ApplicationPreferences prefs, boolean isAppInDevelopmentMode) {
        this.prefs = prefs;
        this.isAppInDevelopmentMode = isAppInDevelopmentMode;
    }

    @Override
    public Map<String, String> getConfiguration() {
        // A new map on every call, so a caller that edits one returned map does not change what
        // the next call returns.
        Map<String, String> configuration = new HashMap<String, String>();

        configuration.put(SDKConfiguration.Keys.WS_PAIRING.key(), getPrefStringValue(FonseApplicationPreferenceKeys.SDK_WS_PAIRING_URL_V3));
        configuration.put(SDKConfiguration.Keys.WS_AUTHNZ.key(), getPrefStringValue(FonseApplicationPreferenceKeys.SDK_WS_AUTHNZ_URL_V3));
        // The feature flag is written as "enabled" or "disabled", unlike the development-mode
        // value below, which Boolean.toString writes as "true" or "false".
        configuration.put(SDKConfiguration.Keys.SDK_AUTH_USE_WIFI_AUTH.key(), boolToEnabledStr(FonseFeature.USE_WIFI_AUTOLOGIN.isActiveForApplicationPreferences(prefs)));
        // Integer preferences become plain decimal text, e.g. a stored limit of 5 is sent as "5".
        configuration.put(SDKConfiguration.Keys.SDK_AUTH_THROTTLE_LIMIT.key(), String.valueOf(prefs.getInt(FonseApplicationPreferenceKeys.SDK_AUTHENTICATION_THROTTLING_LIMIT)));
        // The app version is read with prefs.getString directly, not through the adapter the other
        // string values use.
        configuration.put(SDKConfiguration.Keys.SDK_APP_VERSION.key(), prefs.getString(FonseApplicationPreferenceKeys.APPLICATION_VERSION));
        configuration.put(SDKConfiguration.Keys.SDK_IS_IN_DEVELOPMENT_MODE.key(), Boolean.toString(isAppInDevelopmentMode));

        configuration.put(SDKConfiguration.Keys.SDK_GEOCODING_UPDATEDISTANCE.key(), String.valueOf(prefs.getInt(FonseApplicationPreferenceKeys.SDK_GEOCODING_UPDATE_DISTANCE_METERS)));
        configuration.put(SDKConfiguration.Keys.SDK_GEOCODING_UPDATEINTERVAL.key(), String.valueOf(prefs.getInt(FonseApplicationPreferenceKeys.SDK_GEOCODING_UPDATE_INTERVAL_MS)));

        // These three entries use literal key strings instead of SDKConfiguration.Keys constants.
        configuration.put("sdk.nsi.url", getPrefStringValue(FonseApplicationPreferenceKeys.SDK_NSI_URL));
        configuration.put("nsiAppId", getPrefStringValue(FonseApplicationPreferenceKeys.SDK_NSI_APPID));
        configuration.put("sdk.geocoding.url", getPrefStringValue(FonseApplicationPreferenceKeys.SDK_GEOCODING_URL));

        return configuration;
    }

    private String getPrefStringValue(StringApplicationPreferenceKey key) {
        // A new adapter is built around the preference key on each lookup, and its current value
        // is returned.
        return new MutableStringAdapterFromApplicationPreferences(prefs, key).getValue();
    }

    private String boolToEnabledStr(boolean b) {
        return b ? "enabled" : "disabled";
    }
}
