package com.evtara.cts.iptv.companion.sdk.util;

import com.evtara.cts.iptv.companion.sdk.InitializationException;

import java.util.Map;

public class SDKConfiguration {

    public Map<String, String> config;

    public SDKConfiguration(Map<String, String> config) {
        // A caller-supplied value always wins; a key present with a null value is kept as null.
        for (Keys key : Keys.values()) {
            if (!config.containsKey(key.key())) {
                if (!key.hasDefault()) {
                    // Keys without a default, such as the two web service URLs, are required.
                    throw new InitializationException("No value for key " + key.key());

                } else {
                    // Defaults are written into the caller's map, which is then kept without
                    // copying.
                    config.put(key.key(), key.defaultValue);
                }
            }
        }
        this.config = config;
    }

    public int getInt(Keys key) {
        // Throws NumberFormatException if the stored value is not a whole number.
        return Integer.parseInt(config.get(key.key()));
    }

    public String getString(Keys key) {
        return config.get(key.key());
    }

    public boolean getBoolean(Keys key) {
        // Any value other than "true", ignoring case, reads as false.
        return Boolean.parseBoolean(config.get(key.key()));
    }

    public long getLong(Keys key) {
        return Long.parseLong(config.get(key.key()));
    }

    /**
     * The Keys are used as String to get strings from a key-value map.
     */
    public enum Keys {
        FONSE_PLATFORM("fonse.platform", "Fibe"),

        // How many times the STB can fail
        SDK_STB_FAILED_THRESHOLD("sdk.stb.failedThreshold", "3"),

        // Default timeout on how long the STB is given to connect before a failure occurs (ms)
        SDK_STB_CONNECT_TIMEOUT_MILLIS("sdk.stb.connectTimeoutMillis", "5000"),

        // How long for the STB must send information before we consider it a failure
        SDK_STB_READ_TIMEOUT_MILLIS("sdk.stb.readTimeoutMillis", "10000"),

        // Validity of the pairing authentication, in hours
        SDK_PAIRING_AUTH_VALIDITY_HOURS("sdk.pairing.authValidity", "12"),

        // App version
        SDK_APP_VERSION("sdk.app.version", "1.0.0.0"),

        /*
         * WebService Endpoints
         */
        // URL to the Authnz WS
        WS_AUTHNZ("ws.authnz.url", null),

        // URL to the Pairing WS
        WS_PAIRING("ws.pairing.url", null),

        // Default timeout on how long to wait for a resource to connect, allow calls to timeout quickly (ms)
        SDK_DEFAULT_CONNECT_TIMEOUT("sdk.timeout.connect", "3000"),

        // Timeout for the authnz call
        SDK_AUTHNZ_TIMEOUT("sdk.authnz.timeout", "45000"),

        // Timeout for the pairing call
        SDK_PAIRING_TIMEOUT("sdk.pairing.timeout", "5000"),

        // Authentication retention period (ms)
        SDK_AUTH_RETENTION("sdk.auth.retention", "60000"),

        // Timeout how long the mediaroom objects should be retained by the GC (ms)
        SDK_MEDIAROOM_TIMEOUT("sdk.mediaroom.timeout", "5000"),

        // Which mobile operators are allowed for mobile auth
        SDK_MOBILE_AUTH_OPERATORS("sdk.mobileauth.operators", "302610,302640,302690,302880,302630"),

        // Period to to retry invalid authentication responses
        SDK_AUTH_THROTTLE_WINDOW("sdk.auth.throttlewindow", "300000"),

        // How many invalid requests are allowed in the sdk.auth.throttlewindow
        SDK_AUTH_THROTTLE_LIMIT("sdk.auth.throttlelimit", "10"),

        // Period to block out all retries after invalid authentication responses
        SDK_AUTH_FAILED_SESSION_LIMIT("sdk.auth.failedSessionLimitMillis", "300000"),

        // Geo coding update distance, in meters
        SDK_GEOCODING_UPDATEDISTANCE("sdk.geocoding.updateDistanceMeters", Long.toString(50000)),

        // Geo coding update interval, in milliseconds
        SDK_GEOCODING_UPDATEINTERVAL("sdk.geocoding.updateIntervalMillis", Long.toString(6 * 60 * 60 * 1000)),

        // Boolean flag indicating if playback is allowed on rooted devices or not
        SDK_BLOCK_ROOT_PLAYBACK("sdk.blockRootPlayback", "true"),

        // Boolean flag indicating whether the application is in development mode or not
        SDK_IS_IN_DEVELOPMENT_MODE("sdk.isAppInDevelopmentMode","false"),

        // Enable/Disable Wifi Auth
        SDK_AUTH_USE_WIFI_AUTH("sdk.auth.wifiAuth", "true"),

        ORGANIZATION("fonse.organization", "acme");

        private final String key;
        private final String defaultValue;

        Keys(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        private boolean hasDefault() {
            return defaultValue != null;
        }

        public String key() {
            return key;
        }
    }
}
