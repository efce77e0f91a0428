/*
 * Settings row with a fixed localized title and its own image, no subtitle and no hint; clicks are
 * handed to the callback the caller passes in.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

public class TvSettingCrave extends TvSettingFromObservables {
    public TvSettingCrave(ApplicationPreferences applicationPreferences, Executable.Callback<TvSetting> callback) {
        super(
            staticObservableForString(CoreLocalizedStrings.SETTINGS_CRAVE_TITLE.get()), null,
            staticObservableForImage(TvSetting.Image.CRAVE), null, callback);
    }
}
