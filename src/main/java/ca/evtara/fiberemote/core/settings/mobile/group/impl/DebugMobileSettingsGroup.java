/*
 * Builds the debug section, keeping only environment, receiver app and onboarding reset entries
 * whose sections appear in the given set, in that fixed order. An empty set leaves the group with
 * no settings.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DebugMobileSettingsGroup extends MobileSettingsGroupImpl {

    /**
     * The capacity of 3 matches the three settings the constructor can add.
     */
    private final List<MobileSetting> settings = new ArrayList<>(3);

    public DebugMobileSettingsGroup(MobileSettingFactory mobileSettingFactory, Set<SettingsSection> availableSettings) {
        super(CoreLocalizedStrings.MOBILE_SETTINGS_DEBUG_GROUP_TITLE);

        if (availableSettings.contains(SettingsSection.ENVIRONMENT)) {
            settings.add(mobileSettingFactory.environmentMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.CHROMECAST_RECEIVER_APP)) {
            settings.add(mobileSettingFactory.chromecastReceiverAppMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.RESET_ONBOARDING)) {
            settings.add(mobileSettingFactory.resetOnboardingMobileSetting());
        }
    }

    @Override
    public List<MobileSetting> settings() {
        // The same list instance is returned on every call.
        return settings;
    }
}
