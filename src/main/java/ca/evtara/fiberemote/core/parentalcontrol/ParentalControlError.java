/*
 * Kinds of parental control failure, each bound to a localized message that can be shown to the
 * user.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum ParentalControlError {

    UNSUPPORTED_TV_ACCOUNT(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_GUEST_MODE_MESSAGE),
    RATE_LIMIT_EXCEEDED(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_THROTTLING_MESSAGE),
    WEB_SERVICE_COMMUNICATION_FAILURE(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_COMMUNICATION_MESSAGE),
    UNKNOWN_ERROR(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_UNKNOWN_MESSAGE);

    private final LocalizedString message;

    ParentalControlError(LocalizedString message) {
        this.message = message;
    }

    /**
     * Calls get() on the stored localized string on every call instead of keeping fixed text in
     * the enum.
     */
    public String getMessage() {
        return message.get();
    }
}
