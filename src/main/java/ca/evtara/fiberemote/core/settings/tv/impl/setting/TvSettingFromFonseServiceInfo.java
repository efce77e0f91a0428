/*
 * Builds a diagnostic row for one service. The title and accessible description are the service
 * name. The row's accessory icon and its accessible value follow the service's observable state.
 * The image and subtitle are left null, and clicks go to the caller's callback. Two mappers turn
 * each state emission into an icon and into spoken text.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.diagnostic.FonseServiceInfo;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingFromFonseServiceInfo extends TvSettingFromObservables {

    public TvSettingFromFonseServiceInfo(FonseServiceInfo info, Executable.Callback<TvSetting> callback) {
        // In this six-argument constructor, the fourth argument carries the state icon.
        super(staticObservableForString(info.getName()), null, null, getAccessoryIconObservable(info), null, callback);
        setAccessibleDescription(staticObservableForString(info.getName()));
        setAccessibleValue(getAccessibleValueObservable(info));
    }

    private static SCRATCHObservable<TvSetting.Image> getAccessoryIconObservable(FonseServiceInfo info) {
        return info.getState().map(new IconObservableMapper());
    }

    private static SCRATCHObservable<String> getAccessibleValueObservable(FonseServiceInfo info) {
        return info.getState().map(new AccessibleValueObservableMapper());
    }

    private static class IconObservableMapper implements SCRATCHFunction<FonseServiceInfo.State, TvSetting.Image> {

        @Override
        public TvSetting.Image apply(FonseServiceInfo.State param) {
            // LOADING, SERVICE_DEGRADED, SERVICE_UP and SERVICE_UNAVAILABLE map to their own
            // images, and UNKNOWN shows no image. Any other constant reaches default and throws. A
            // null state throws from the switch itself.
            switch (param) {
                case LOADING:
                    return TvSetting.Image.LOADING;
                case SERVICE_DEGRADED:
                    return TvSetting.Image.WARNING;
                case SERVICE_UP:
                    return TvSetting.Image.SUCCESS;
                case SERVICE_UNAVAILABLE:
                    return TvSetting.Image.ERROR;
                case UNKNOWN:
                    return TvSetting.Image.NONE;
                default:
                    throw new UnexpectedEnumValueException(param);
            }
        }
    }

    private static class AccessibleValueObservableMapper implements SCRATCHFunction<FonseServiceInfo.State, String> {

        @Override
        public String apply(FonseServiceInfo.State param) {
            // Spoken text follows the icon's states, except that SERVICE_UNAVAILABLE and UNKNOWN
            // share the "unavailable" text even though their icons differ (ERROR versus NONE).
            switch (param) {
                case LOADING:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_LOADING.get();
                case SERVICE_DEGRADED:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_DEGRADED.get();
                case SERVICE_UP:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UP.get();
                case SERVICE_UNAVAILABLE:
                case UNKNOWN:
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UNAVAILABLE.get();
                // Reached only by a constant not listed above; it fails loudly rather than
                // returning no text.
                default:
                    throw new UnexpectedEnumValueException(param);
            }
        }
    }
}
