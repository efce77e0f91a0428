/*
 * Pairs each parental-control mode with a localized title and description, so a dialog can label
 * itself from the mode alone; each getter asks its LocalizedString for text on every call.
 */
package ca.evtara.fiberemote.parentalcontrol;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum ParentalControlMode {

    UNLOCK(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE, CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_GUEST_MODE_MESSAGE),
    MODIFY(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_TITLE, CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_MESSAGE);

    private final LocalizedString title;
    private final LocalizedString description;

    ParentalControlMode(LocalizedString title, LocalizedString description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Calls get() each time, and the text is not stored in the enum.
     */
    public String getTitle() {
        return title.get();
    }

    public String getDescription() {
        return description.get();
    }

}
