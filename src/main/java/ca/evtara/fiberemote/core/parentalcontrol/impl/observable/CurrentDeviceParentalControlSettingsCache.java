/*
 * Adds a per-device "overridden" flag to the base cache so the inherited state of the device
 * settings survives restarts. It passes an empty prefix, so every base key depends only on
 * postfixKey. The flag gets its own key. Reads set isInherited to the inverse of the flag, and
 * writes store the inverse of settings.isInherited().
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl.observable;

import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettings;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BooleanApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.scheduler.RefreshUserDataInBackgroundObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;

public class CurrentDeviceParentalControlSettingsCache extends BaseParentalControlSettingsCache {

    private final BooleanApplicationPreferenceKey keySettingsOverridden;

    public CurrentDeviceParentalControlSettingsCache(String postfixKey, ApplicationPreferences applicationPreferences, SCRATCHDateProvider dateProvider, DateFormatter dateFormatter) {
        super("", postfixKey, applicationPreferences, dateProvider, dateFormatter);
        // The flag defaults to false, so a device with nothing saved reads back as inherited from
        // the TV account.
        keySettingsOverridden = new BooleanApplicationPreferenceKeyImpl("settings.parental.control.device.overridden.".concat(postfixKey), false);
    }

    @Override
    public RefreshUserDataInBackgroundObservable.CacheData<ParentalControlSettingsImpl> getSettingsFromCache() {
        // Changing data() is allowed because the base class builds a new settings object on every
        // call, so no cached instance is shared.
        RefreshUserDataInBackgroundObservable.CacheData<ParentalControlSettingsImpl> settingsFromCache = Validate.notNull(super.getSettingsFromCache());
        settingsFromCache.data().setIsInherited(areDeviceSettingsInheritedFromTvAccount());
        return settingsFromCache;
    }

    @Override
    public void saveSettingsToCache(ParentalControlSettings settings) {
        super.saveSettingsToCache(settings);
        // Written after the base fields, and stored inverted: an inherited setting saves false.
        applicationPreferences.putBoolean(keySettingsOverridden, !settings.isInherited());
    }

    private boolean areDeviceSettingsInheritedFromTvAccount() {
        return !applicationPreferences.getBoolean(keySettingsOverridden);
    }
}
