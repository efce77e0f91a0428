/*
 * Maps each playback authorization outcome to a flag saying whether playback may go ahead and, for
 * refusals, a localized problem text and a suggested solution text. Callers check isAuthorized to
 * decide, then call getProblem or getSolution to build the message. A missing text comes back as
 * an empty string, never null.
 */
package ca.evtara.fiberemote.ticore.playback.error;

import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import static ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings.*;

public enum AuthorizationStatus {

    /**
     * Only these two constants are authorized. They carry no problem or solution, so their getters
     * return empty strings.
     */
    AUTHORIZED_TO_START_STREAMING_SESSION(null, null, true),
    AUTHORIZED_TO_START_PLAYBACK(null, null, true),

    PARENTAL_LOCK(PLAYBACK_AUTHORIZATION_PARENTAL_LOCK_PROBLEM, PLAYBACK_AUTHORIZATION_PARENTAL_LOCK_SOLUTION, false),
    BLACK_OUT(PLAYBACK_AUTHORIZATION_BLACK_OUT_PROBLEM, PLAYBACK_AUTHORIZATION_BLACK_OUT_SOLUTION, false),
    AVAILABLE_IN_HOME_ONLY(PLAYBACK_AUTHORIZATION_WIFI_IN_HOME_ONLY_PROBLEM, PLAYBACK_AUTHORIZATION_WIFI_IN_HOME_ONLY_SOLUTION, false),
    AVAILABLE_ON_TV_ONLY(PLAYBACK_AUTHORIZATION_ON_TV_ONLY_PROBLEM, PLAYBACK_AUTHORIZATION_ON_TV_ONLY_SOLUTION, false),
    UNAUTHORIZED_ON_CURRENT_NETWORK(PLAYBACK_AUTHORIZATION_UNAUTHORIZED_ON_CURRENT_NETWORK_PROBLEM, PLAYBACK_AUTHORIZATION_UNAUTHORIZED_ON_CURRENT_NETWORK_SOLUTION, false),
    MOBILE_PLAYBACK_DISABLED_BY_USER(PLAYBACK_AUTHORIZATION_MOBILE_PLAYBACK_DISABLED_BY_USER_PROBLEM, PLAYBACK_AUTHORIZATION_MOBILE_PLAYBACK_DISABLED_BY_USER_SOLUTION, false),
    INSUFFICIENT_EXTERNAL_PROTECTION(PLAYBACK_AUTHORIZATION_INSUFFICIENT_EXTERNAL_PROTECTION_PROBLEM, PLAYBACK_AUTHORIZATION_INSUFFICIENT_EXTERNAL_PROTECTION_SOLUTION, false),
    /**
     * A warning with no solution text, so getSolution returns an empty string, and isAuthorized is
     * still false.
     */
    WARNING_TBR_PACKAGE_USAGE(PLAYBACK_AUTHORIZATION_TBR_PACKAGE_USAGE_WARNING, null, false),
    RECORDING_INVALID_LENGTH(PLAYBACK_ERROR_GENERIC_TITLE, PLAYBACK_AUTHORIZATION_RECORDING_LENGTH_INVALID, false),

    APP_CHANNEL(PLAYBACK_AUTHORIZATION_APP_CHANNEL_PROBLEM, PLAYBACK_AUTHORIZATION_APP_CHANNEL_SOLUTION, false),
    INVALID_ASSET(PLAYBACK_ERROR_GENERIC_TITLE, PLAYBACK_ERROR_ASSET_NOT_FOUND, false),

    STREAMING_QUALITY_TOO_LOW_FOR_UHD(PLAYBACK_AUTHORIZATION_INSUFFICIENT_STREAMING_QUALITY_PROBLEM, PLAYBACK_AUTHORIZATION_INSUFFICIENT_STREAMING_QUALITY_SOLUTION, false),

    /**
     * Catch-all refusal that uses the generic error title as its problem text.
     */
    UNKNOWN_ERROR(PLAYBACK_ERROR_GENERIC_TITLE, PLAYBACK_ERROR_UNEXPECTED_AVAILABILITY_RESULT_ERROR, false);

    private final LocalizedString problem;
    private final LocalizedString solution;
    private final boolean isAuthorized;

    AuthorizationStatus(LocalizedString problem, LocalizedString solution, boolean isAuthorized) {
        this.problem = problem;
        this.solution = solution;
        this.isAuthorized = isAuthorized;
    }

    /**
     * Resolves the text through LocalizedString.get() with no explicit language, unlike the
     * overload below; there is no matching no-argument getSolution.
     */
    public String getProblem() {
        return problem != null ? problem.get() : "";
    }

    public String getProblem(Language language) {
        return problem != null ? problem.getForLanguage(language) : "";
    }

    public String getSolution(Language language) {
        return solution != null ? solution.getForLanguage(language) : "";
    }

    public boolean isAuthorized() {
        return this.isAuthorized;
    }
}
