/*
 * Builds the logout section, which holds at most one entry: either a login setting or a logout
 * setting.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LogoutMobileSettingsGroup extends MobileSettingsGroupImpl {

    private final List<MobileSetting> settings = new ArrayList<>(1);

    public LogoutMobileSettingsGroup(MobileSettingFactory mobileSettingFactory, Set<SettingsSection> availableSettings) {
        super(CoreLocalizedStrings.MOBILE_SETTINGS_LOGOUT_GROUP_TITLE);

        // LOGIN wins when both sections are present, so a set with LOGIN and LOGOUT yields only
        // the login setting. A set with neither leaves the group empty.
        if (availableSettings.contains(SettingsSection.LOGIN)) {
            settings.add(mobileSettingFactory.loginMobileSetting());
        } else if (availableSettings.contains(SettingsSection.LOGOUT)) {
            settings.add(mobileSettingFactory.logoutMobileSetting());
        }
    }

    @Override
    public List<MobileSetting> settings() {
        // Returns the internal list, so the group holds zero or one setting.
        return settings;
    }
}
