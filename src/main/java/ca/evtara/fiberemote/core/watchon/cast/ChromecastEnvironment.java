/*
 * Lists the Chromecast environments the app can target, each bound to the string preference key
 * under which its application id is stored. The enum holds only the key, not the id, so the id is
 * read from preferences by whoever uses the key. There are three groups: FONSE with production,
 * staging and ten numbered stages, the same twelve for VOLT, and eight TUNNEL entries.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

/**
 * Chromecast environments, each tied to the preference key holding its application id.
 */
public enum ChromecastEnvironment {
    /**
     * FONSE group: production, staging and stages 1 to 10, each with its own key.
     */
    FONSE_PRODUCTION(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_PRODUCTION),
    FONSE_STAGING(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGING),
    FONSE_STAGE_1(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_1),
    FONSE_STAGE_2(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_2),
    FONSE_STAGE_3(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_3),
    FONSE_STAGE_4(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_4),
    FONSE_STAGE_5(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_5),
    FONSE_STAGE_6(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_6),
    FONSE_STAGE_7(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_7),
    FONSE_STAGE_8(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_8),
    FONSE_STAGE_9(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_9),
    FONSE_STAGE_10(FonseApplicationPreferenceKeys.CHROMECAST_FONSE_APP_ID_STAGE_10),

    /**
     * The VOLT group mirrors the FONSE one entry for entry, with VOLT keys.
     */
    VOLT_PRODUCTION(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_PRODUCTION),
    VOLT_STAGING(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGING),
    VOLT_STAGE_1(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_1),
    VOLT_STAGE_2(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_2),
    VOLT_STAGE_3(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_3),
    VOLT_STAGE_4(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_4),
    VOLT_STAGE_5(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_5),
    VOLT_STAGE_6(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_6),
    VOLT_STAGE_7(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_7),
    VOLT_STAGE_8(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_8),
    VOLT_STAGE_9(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_9),
    VOLT_STAGE_10(FonseApplicationPreferenceKeys.CHROMECAST_VOLT_APP_ID_STAGE_10),

    /**
     * TUNNEL entries are numbered 4301 to 4308 in their names, each with a matching key.
     */
    TUNNEL_4301(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4301_APP_ID),
    TUNNEL_4302(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4302_APP_ID),
    TUNNEL_4303(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4303_APP_ID),
    TUNNEL_4304(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4304_APP_ID),
    TUNNEL_4305(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4305_APP_ID),
    TUNNEL_4306(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4306_APP_ID),
    TUNNEL_4307(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4307_APP_ID),
    TUNNEL_4308(FonseApplicationPreferenceKeys.CHROMECAST_TUNNEL_4308_APP_ID);

    /**
     * Final and set once in the constructor, so each constant always returns the same key.
     */
    private final StringApplicationPreferenceKey preferenceKey;

    /**
     * Associate the environment with its preference key.
     *
     * @param preferenceKey configuration key
     */
    ChromecastEnvironment(StringApplicationPreferenceKey preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /**
     * Get configuration key.
     *
     * @return configuration key
     */
    public StringApplicationPreferenceKey getPreferenceKey() {
        // Returns the key, not the application id; reading its value is left to the caller.
        return preferenceKey;
    }
}
