/*
 * Builds the accessibility section of the mobile settings screen, keeping only the settings whose
 * section appears in the given set. The order is fixed by the code and does not depend on the set.
 * For example, a set holding GUIDE_FORMAT and CLOSED_CAPTIONING yields closed captioning first and
 * guide format second.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AccessibilityMobileSettingsGroup extends MobileSettingsGroupImpl {

    /**
     * The capacity of 4 matches the four settings the constructor can add.
     */
    private final List<MobileSetting> settings = new ArrayList<>(4);

    public AccessibilityMobileSettingsGroup(MobileSettingFactory mobileSettingFactory, Set<SettingsSection> availableSettings) {
        super(CoreLocalizedStrings.MOBILE_SETTINGS_ACCESSIBILITY_GROUP_TITLE);

        if (availableSettings.contains(SettingsSection.CLOSED_CAPTIONING)) {
            settings.add(mobileSettingFactory.closedCaptioningMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.DESCRIPTIVE_VIDEO)) {
            settings.add(mobileSettingFactory.descriptiveVideoMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.HIDE_PLAYER_OVERLAY_DELAY)) {
            settings.add(mobileSettingFactory.hidePlayerOverlayDelayMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.GUIDE_FORMAT)) {
            settings.add(mobileSettingFactory.guideFormatMobileSetting());
        }
    }

    @Override
    public List<MobileSetting> settings() {
        // Returns the internal list itself rather than a copy, so a caller's change to it alters
        // this group.
        return settings;
    }
}
