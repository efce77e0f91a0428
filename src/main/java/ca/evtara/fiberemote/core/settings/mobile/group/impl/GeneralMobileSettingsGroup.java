/*
 * Builds the general section of the mobile settings screen from up to eleven settings. Each one is
 * added only if its section appears in the given set. The code fixes the list order, so a set
 * holding MOBILE_TV and VIDEO_QUALITY yields video quality first and mobile TV last. An empty set
 * produces a group with a title but no settings.
 */
package ca.evtara.fiberemote.core.settings.mobile.group.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSetting;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSettingFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeneralMobileSettingsGroup extends MobileSettingsGroupImpl {

    /**
     * Default capacity, so the list grows when all eleven optional settings are present.
     */
    private final List<MobileSetting> settings = new ArrayList<>();

    public GeneralMobileSettingsGroup(MobileSettingFactory mobileSettingFactory, Set<SettingsSection> availableSettings) {
        super(CoreLocalizedStrings.MOBILE_SETTINGS_GENERAL_GROUP_TITLE);

        if (availableSettings.contains(SettingsSection.VIDEO_QUALITY)) {
            settings.add(mobileSettingFactory.videoQualityMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.FAVORITES)) {
            settings.add(mobileSettingFactory.favoritesMobileSetting());
        }
        // The DEVICES section maps to the registered devices setting.
        if (availableSettings.contains(SettingsSection.DEVICES)) {
            settings.add(mobileSettingFactory.registeredDevicesMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.HISTORY)) {
            settings.add(mobileSettingFactory.historyMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.PARENTAL_CONTROL)) {
            settings.add(mobileSettingFactory.parentalControlSetting());
        }
        if (availableSettings.contains(SettingsSection.REMINDERS)) {
            settings.add(mobileSettingFactory.remindersMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.PAIRING)) {
            settings.add(mobileSettingFactory.pairingMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.RECEIVERS)) {
            settings.add(mobileSettingFactory.receiversMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.NOTIFICATIONS)) {
            settings.add(mobileSettingFactory.notificationsMobileSetting());
        }
        // The mobile counterpart of the TV personalized recommendations screen is added only when
        // that section is available.
        if (availableSettings.contains(SettingsSection.PERSONALIZED_RECOMMENDATIONS)) {
            settings.add(mobileSettingFactory.personalizedRecommendationsMobileSetting());
        }
        if (availableSettings.contains(SettingsSection.MOBILE_TV)) {
            settings.add(mobileSettingFactory.mobileTvMobileSetting());
        }
    }

    @Override
    public List<MobileSetting> settings() {
        // Returns the internal list, not a copy.
        return settings;
    }
}
