/*
 * Turns a failed unsubscribe operation into a constant whose title is the localized message to
 * show. valueOf compares the operation error's message with each constant's enum name and falls
 * back to UNKNOWN when none match. Only the network-authentication case has its own title, and the
 * already-refunded and backend errors share the generic package-error title with UNKNOWN.
 */
package ca.evtara.fiberemote.core.mobiletv.error;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public enum UnsubscribeToMobileTvPackageOperationError implements SCRATCHKeyType {
    UNKNOWN (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),

    SETTINGS_TBR_PACKAGE_ALREADY_REFUNDED (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BELL_NETWORK_AUTHENTICATION_REQUIRED (CoreLocalizedStrings.MOBILE_TV_NETWORK_AUTHENTICATION_REQUIRED, TiCoreLocalizedStrings.BLANK),
    SETTINGS_TBR_BACKEND_INTERACTION_ERROR (CoreLocalizedStrings.MOBILE_TV_PACKAGE_ERROR_TITLE, TiCoreLocalizedStrings.BLANK);

    private final LocalizedString title, description;

    UnsubscribeToMobileTvPackageOperationError(LocalizedString title, LocalizedString description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Scans values() in order, so a message of "SETTINGS_TBR_PACKAGE_ALREADY_REFUNDED" returns
     * that constant, while a null or unlisted message falls through to UNKNOWN.
     */
    public static UnsubscribeToMobileTvPackageOperationError valueOf(SCRATCHOperationError error) {
        for (UnsubscribeToMobileTvPackageOperationError value : UnsubscribeToMobileTvPackageOperationError.values()) {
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
