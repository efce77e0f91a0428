/*
 * Holds the title shared by every mobile settings group, and leaves the list of settings to each
 * subclass.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.settings.mobile.group.MobileSettingsGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public abstract class MobileSettingsGroupImpl implements MobileSettingsGroup {

    private final String title;

    /**
     * The localized value is read once here, so title() returns this stored string without calling
     * get() again.
     */
    MobileSettingsGroupImpl(LocalizedString title) {
        this.title = title.get();
    }

    @Override
    public String title() {
        return title;
    }
}
