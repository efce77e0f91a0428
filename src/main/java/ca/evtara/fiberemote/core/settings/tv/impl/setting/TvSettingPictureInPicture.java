/*
 * Builds the picture-in-picture settings row with a fixed localized title and icon, no subtitle,
 * and selection delegated to the supplied callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

public class TvSettingPictureInPicture extends TvSettingFromObservables {

    public TvSettingPictureInPicture(Executable.Callback<TvSetting> selectedCallback) {
        super(TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_PICTURE_IN_PICTURE_DIALOG_TITLE.get()),
                null,
                TvSettingFromObservables.staticObservableForImage(Image.PICTURE_IN_PICTURE),
                null,
                selectedCallback);
    }
}
