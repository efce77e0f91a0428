/*
 * Exposes a boolean application preference as a row titled with the raw preference key and
 * subtitled On or Off. The subtitle is a plain string, read once at construction and set again
 * after each click. A click flips the stored boolean. The callback reaches the row through its
 * weak-parent base class and is handed the row when it runs.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;

public class TvSettingFromBooleanPreferenceKey extends TvSettingImpl {

    public TvSettingFromBooleanPreferenceKey(BooleanApplicationPreferenceKey key, ApplicationPreferences applicationPreferences) {
        super(key.getKey(), getSubtitle(key, applicationPreferences), TvSetting.Image.NONE, null, null);
        // The callback needs `this`, which cannot be used in the super call, so it is attached
        // after construction.
        setCallback(new TvSettingCallback(this, applicationPreferences, key));
    }

    private static String getSubtitle(BooleanApplicationPreferenceKey key, ApplicationPreferences preferences) {
        return (preferences.getBoolean(key) ? CoreLocalizedStrings.SETTINGS_ON : CoreLocalizedStrings.SETTINGS_OFF).get();
    }

    private static class TvSettingCallback extends Executable.CallbackWithWeakParent<TvSetting, TvSettingFromBooleanPreferenceKey> {

        private final ApplicationPreferences applicationPreferences;
        private final BooleanApplicationPreferenceKey key;

        private TvSettingCallback(TvSettingFromBooleanPreferenceKey setting, ApplicationPreferences applicationPreferences, BooleanApplicationPreferenceKey preferenceKey) {
            super(setting);
            this.applicationPreferences = applicationPreferences;
            key = preferenceKey;
        }

        @Override
        public void onExecute(TvSetting parameter, TvSettingFromBooleanPreferenceKey setting) {
            // Reads the stored value, negates it, and writes it back. For example, stored true
            // becomes false, and the subtitle then reads Off.
            applicationPreferences.putBoolean(key, !applicationPreferences.getBoolean(key));
            // The subtitle is re-read from preferences rather than from the negated value, so it
            // shows whatever putBoolean actually left stored.
            setting.setSubtitle(getSubtitle(key, applicationPreferences));
        }
    }
}
