/*
 * Builds the "hide overlay after" settings row from an externally supplied observable value, used
 * both as the subtitle and in the accessible description. Selection is left to the supplied
 * callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingHideOverlayAfter extends TvSettingFromObservables {

    public TvSettingHideOverlayAfter(SCRATCHObservable<String> hideOverlayAfter,
                                     Executable.Callback<TvSetting> selectedCallback) {
        super(TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_HIDE_OVERLAY_AFTER_TITLE.get()),
                hideOverlayAfter,
                TvSettingFromObservables.staticObservableForImage(Image.PLAYER_CONTROLS),
                null,
                selectedCallback);
        // The description is recomputed on each emitted value by joining the localized title and
        // that value with the comma-separator helper, so screen readers hear the current duration.
        setAccessibleDescription(hideOverlayAfter.map((input) -> StringUtils.joinStringsWithCommaSeparator(CoreLocalizedStrings.SETTINGS_PLAYER_CONTROLS_HIDE_OVERLAY_AFTER_TITLE.get(), input)));
    }
}
