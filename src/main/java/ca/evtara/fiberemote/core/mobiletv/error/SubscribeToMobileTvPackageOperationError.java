/*
 * Turns a failed subscribe operation into a constant whose title is the localized message to show.
 * valueOf compares the operation error's message with each constant's enum name and falls back to
 * UNKNOWN when none match. Titles depend on the cause: the already-purchased and
 * network-authentication errors have their own strings, and the rest share the generic
 * package-error title.
 */
package ca.evtara.fiberemote.core.mobiletv.error;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public enum SubscribeToMobileTvPackageOperationError implements SCRATCHKeyType {
    UNKNOWN (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),

    SETTINGS_TBR_PACKAGE_ALREADY_PURCHASED (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_ALREADY_SUBSCRIBED, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BELL_NETWORK_AUTHENTICATION_REQUIRED (CoreLocalizedStrings.MOBILE_TV_NETWORK_AUTHENTICATION_REQUIRED, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BACKEND_INTERACTION_ERROR (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK);

    private final LocalizedString title, description;

    SubscribeToMobileTvPackageOperationError(LocalizedString title, LocalizedString description) {
        this.title = title;
        this.description = description;
    }

    /**
     * The match uses String.equals, so it is exact and case-sensitive:
     * "settings_tbr_package_already_purchased" or a null message gives UNKNOWN.
     */
    public static SubscribeToMobileTvPackageOperationError valueOf(SCRATCHOperationError error) {
        for (SubscribeToMobileTvPackageOperationError value : SubscribeToMobileTvPackageOperationError.values()) {
            if (value.getKey().equals(error.getMessage())) {
                return value;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String getKey() {
        return this.name();
    }

    public LocalizedString getTitle() {
        return title;
    }

}
