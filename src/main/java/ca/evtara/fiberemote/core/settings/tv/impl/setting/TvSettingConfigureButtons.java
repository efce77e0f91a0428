/*
 * Settings row with a fixed localized "configure buttons" title and the player-controls image; no
 * subtitle or hint; clicks run the callback the caller supplies.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

public class TvSettingConfigureButtons extends TvSettingFromObservables {
    public TvSettingConfigureButtons(Executable.Callback<TvSetting> callback) {
        super(staticObservableForString(CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_CONFIGURE_BUTTONS_TITLE.get()), null, staticObservableForImage(TvSetting.Image.PLAYER_CONTROLS), null, callback);
    }
}
