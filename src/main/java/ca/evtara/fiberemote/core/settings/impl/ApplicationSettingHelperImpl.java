/*
 * Maps each ApplicationSetting to its boolean preference key in ApplicationPreferences and reads,
 * observes, writes and toggles the setting through that key. When it is constructed, it seeds the
 * closed-captioning preference once from the device's own setting, guarded by a separate flag
 * preference.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class ApplicationSettingHelperImpl implements ApplicationSettingsHelper
{

    private final ApplicationPreferences applicationPreferences;

    public ApplicationSettingHelperImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
        // Runs after the preferences field is assigned, since the adjustment reads and writes
        // through it.
        adjustSettingForClosedCaptioning();
    }

    @Override
    public SCRATCHObservable<Boolean> isApplicationSettingEnabledObservable(ApplicationSetting applicationSetting)
    {
        return applicationPreferences.observableValue(applicationSetting.getAssociatedPrefKey());
    }

    public boolean isApplicationSettingEnabled(ApplicationSetting applicationSetting)
    {
        return applicationPreferences.getBoolean(applicationSetting.getAssociatedPrefKey());
    }

    @Override
    public void setApplicationSettingEnabled(ApplicationSetting applicationSetting, boolean enabled)
    {
        applicationPreferences.putBoolean(applicationSetting.getAssociatedPrefKey(), enabled);
    }

    @Override
    public void toggleApplicationSetting(ApplicationSetting applicationSetting)
    {
        // Reads the current value and writes its negation, so a setting stored as false becomes
        // true and one stored as true becomes false.
        applicationPreferences.putBoolean(applicationSetting.getAssociatedPrefKey(), !isApplicationSettingEnabled(applicationSetting));
    }

    private void adjustSettingForClosedCaptioning()
    {
        // The seeding happens only while the flag is false. Once it has run, later constructions
        // leave the closed-captioning value alone, so a value the user chose later is kept.
        if (!applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CLOSED_CAPTIONING_SET))
        {
            applicationPreferences.putBoolean(ApplicationSetting.CLOSED_CAPTIONING.getAssociatedPrefKey(), PlatformSpecificImplementations.getInstance()
                    .isClosedCaptioningEnabledByDevice());
            // The flag is written after the value, so the device value is copied into the
            // preference only until this flag has been stored.
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CLOSED_CAPTIONING_SET, true);
        }
    }
}
