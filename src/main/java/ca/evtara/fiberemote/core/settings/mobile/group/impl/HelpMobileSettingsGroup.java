/*
 * Builds the help section from account, programming, support, diagnostic and legal entries in that
 * fixed order. Each entry is kept only when its section is in the given set, so a set holding only
 * LEGAL and ACCOUNT yields account first and legal second.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HelpMobileSettingsGroup extends MobileSettingsGroupImpl {

    /**
     * The capacity of 5 matches the five settings the constructor can add.
     */
    private final List<MobileSetting> settings = new ArrayList<>(5);

    public HelpMobileSettingsGroup(MobileSettingFactory mobileSettingFactory, Set<SettingsSection> availableSettings) {
        super(CoreLocalizedStrings.MOBILE_SETTINGS_HELP_GROUP_TITLE);

        if (availableSettings.contains(SettingsSection.ACCOUNT)) {
            settings.add(mobileSettingFactory.accountMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.PROGRAMMING)) {
            settings.add(mobileSettingFactory.programmingMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.SUPPORT)) {
            settings.add(mobileSettingFactory.supportMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.DIAGNOSTIC)) {
            settings.add(mobileSettingFactory.diagnosticMobileSetting());
        }

        if (availableSettings.contains(SettingsSection.LEGAL)) {
            settings.add(mobileSettingFactory.legalMobileSetting());
        }
    }

    @Override
    public List<MobileSetting> settings() {
        // Returns the internal list, not a copy.
        return settings;
    }
}
