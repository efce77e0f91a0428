/*
 * Builds the guide-format settings row with a fixed localized title, a guide-format icon and a
 * right-arrow accessory. Its subtitle follows the EPG_FORMAT preference, so changing that
 * preference updates the row without rebuilding it. Selection is delegated entirely to the
 * supplied callback.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.epg.EpgFormat;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingGuideFormat extends TvSettingFromObservables {

    public TvSettingGuideFormat(ApplicationPreferences applicationPreferences, Executable.Callback<TvSetting> selectedCallback) {
        super(TvSettingFromObservables.staticObservableForString(CoreLocalizedStrings.SETTINGS_GUIDE_FORMAT_DIALOG_TITLE.get()),
                getSubtitle(applicationPreferences),
                TvSettingFromObservables.staticObservableForImage(Image.GUIDE_FORMAT),
                TvSettingFromObservables.staticObservableForImage(Image.RIGHT_ARROW),
                null,
                selectedCallback);
    }

    /**
     * Every EpgFormat the preference observable emits is turned into its display hint through
     * SubtitleMapper.
     */
    private static SCRATCHObservable<String> getSubtitle(ApplicationPreferences applicationPreferences) {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.EPG_FORMAT)
                                     .map(new SubtitleMapper());
    }

    /**
     * A named mapper class instead of a lambda; it simply returns the format's display hint.
     */
    private static class SubtitleMapper implements SCRATCHFunction<EpgFormat, String> {
        @Override
        public String apply(EpgFormat input) {
            return input.getDisplayHint();
        }
    }
}
