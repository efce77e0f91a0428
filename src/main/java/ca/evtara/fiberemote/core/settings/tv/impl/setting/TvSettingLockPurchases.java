/*
 * Builds the lock-purchases settings row with a fixed localized title, a lock-purchases icon and
 * no subtitle or accessory, delegating selection to the supplied callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

public class TvSettingLockPurchases extends TvSettingFromObservables {

    public TvSettingLockPurchases(ApplicationPreferences applicationPreferences, Executable.Callback<TvSetting> selectedCallback) {
        super(TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_LOCK_PURCHASES_TITLE.get()),
                null,
                TvSettingFromObservables.staticObservableForImage(Image.LOCK_PURCHASES),
                null,
                selectedCallback);
    }
}
