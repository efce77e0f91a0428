/*
 * Helpers for the guide's future-hours window. One reads the window from preferences and falls
 * back to the TV service, and the other clears the stored values for that key once.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.TvServiceAwareApplicationPreferenceHelper;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

public final class EpgUtils {

    public static int availableFutureHours(ApplicationPreferences applicationPreferences, TvService tvService) {
        // Zero counts as unset: a stored 48 returns 48, while 0 falls back to
        // tvService.getGuideAvailableFutureHours(), and a negative value is returned unchanged.
        int hours = applicationPreferences.getInt(FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS);
        return hours == 0 ? tvService.getGuideAvailableFutureHours() : hours;
    }

    public static void unstickAvailableFutureHours(ApplicationPreferences applicationPreferences) {
        // The UNSTUCK flag makes the purge run only once, and every later call does nothing.
        if (!applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS_UNSTUCK)) {
            applicationPreferences.deleteValue(FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS);
            // Clears the per-service key and, in the inner loop, the per-service-and-organization
            // key for each TvService and AuthnzOrganization pair, not just the global key.
            for (TvService tvService : TvService.values()) {
                applicationPreferences.deleteValue(TvServiceAwareApplicationPreferenceHelper.integerApplicationPreferenceKeyForTvService(tvService, FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS));
                for (AuthnzOrganization authnzOrganization : AuthnzOrganization.values()) {
                    applicationPreferences.deleteValue(TvServiceAwareApplicationPreferenceHelper.integerApplicationPreferenceKeyForTvService(tvService, authnzOrganization, FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS));
                }
            }
            // Set last, so if a delete throws, the flag stays false and the next call runs the
            // purge again.
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.EPG_AVAILABLE_FUTURE_HOURS_UNSTUCK, true);
        }
    }
}
