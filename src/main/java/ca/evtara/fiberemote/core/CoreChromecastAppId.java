/*
 * Picks the Chromecast receiver app id from application preferences in up to three layers. It
 * starts from the general id; for VIRGIN, a non-empty service-specific id replaces it; a non-empty
 * override then replaces either. Each later layer wins over the earlier ones.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public final class CoreChromecastAppId {
    
    public static String getValidatedId(ApplicationPreferences applicationPreferences,
                                        StringApplicationPreferenceKey chromecastAppIdVoltTvServiceKey,
                                        CoreFlavor currentFlavor) {

        String validatedId = applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID);
        if (currentFlavor == CoreFlavor.VIRGIN) {
            String specificForVoltId = applicationPreferences.getString(chromecastAppIdVoltTvServiceKey);
            if (SCRATCHStringUtils.isNotEmpty(specificForVoltId)) {
                validatedId = specificForVoltId;
            }
        }
        // The override is consulted for every flavor, not just VIRGIN.
        String overrideVoltId = applicationPreferences.getString(FonseApplicationPreferenceKeys.CHROMECAST_APP_ID_OVERRIDE);
        if (SCRATCHStringUtils.isNotEmpty(overrideVoltId)) {
            validatedId = overrideVoltId;
        }
        return validatedId;
    }

    /**
     * Returns the raw key name for the VOLT-specific id; getValidatedId itself takes that key as a
     * parameter.
     */
    public static String getChromecastAppIdForVoltTvServiceKeyName() {
        return "tvService.volt@chromecast.app.id";
    }

}
