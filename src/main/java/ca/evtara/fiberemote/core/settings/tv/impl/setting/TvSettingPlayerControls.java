/*
 * Builds the player-controls settings row with a fixed localized title and icon, no subtitle, and
 * selection delegated to the supplied callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

public class TvSettingPlayerControls extends TvSettingFromObservables {

    public TvSettingPlayerControls(Executable.Callback<TvSetting> selectedCallback) {
        super(TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_DIALOG_TITLE.get()),
                null,
                TvSettingFromObservables.staticObservableForImage(Image.PLAYER_CONTROLS),
                null,
                selectedCallback);
    }
}
