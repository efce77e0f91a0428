/*
 * Turns a failed subscription-fetch operation into a constant that carries the localized title and
 * description to show. valueOf compares the operation error's message with each constant's key,
 * which is its enum name, and falls back to UNKNOWN when none match. Here every constant shares
 * the same package-error title and a BLANK description, so the constant mostly tells callers which
 * cause was reported.
 */
package ca.evtara.fiberemote.core.mobiletv.error;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public enum GetMobileTvPackageSubscriptionOperationError implements SCRATCHKeyType {
    UNKNOWN (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),

    SETTINGS_TBR_PACKAGE_REQUIRED (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BELL_NETWORK_AUTHENTICATION_REQUIRED (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_USER_NOT_FOUND_ERROR (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BACKEND_INTERACTION_ERROR(CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK);

    private final LocalizedString title, description;

    GetMobileTvPackageSubscriptionOperationError(LocalizedString title, LocalizedString description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Scans values() in order, so a message of "SETTINGS_TBR_USER_NOT_FOUND_ERROR" returns that
     * constant, while a null or unlisted message matches nothing and yields UNKNOWN.
     */
    public static GetMobileTvPackageSubscriptionOperationError valueOf(SCRATCHOperationError error) {
        for (GetMobileTvPackageSubscriptionOperationError value : GetMobileTvPackageSubscriptionOperationError.values()) {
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

    public LocalizedString getDescription() {
        return description;
    }

    public LocalizedString getTitle() {
        return title;
    }

}
