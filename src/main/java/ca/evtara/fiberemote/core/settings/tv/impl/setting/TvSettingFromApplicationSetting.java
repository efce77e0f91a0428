/*
 * Shows a MetaSwitch as a toggle row in TV settings. The row's title is the switch text, and its
 * On/Off subtitle and icon follow the switch's on() state. The hint comes from the
 * ApplicationSetting. A click flips the switch and, when the setting has a hint message, shows
 * that message as an info toast. state() exposes the same on() observable, so the row and any
 * observer of its state see the same value.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingSwitch;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingFromApplicationSetting extends TvSettingFromObservables implements TvSettingSwitch {

    private final MetaSwitch metaSwitch;

    public TvSettingFromApplicationSetting(ApplicationSetting setting, MetaSwitch metaSwitch, Toaster toaster) {
        // The subtitle and icon both derive from metaSwitch.on(), so a toggle updates both without
        // any further call.
        super(metaSwitch.text(), getSubtitleObservable(metaSwitch), getIconObservable(metaSwitch, setting), getHintObservable(setting), new ToggleSwitchCallback(metaSwitch, setting, toaster));
        this.metaSwitch = metaSwitch;
    }

    private static SCRATCHObservable<String> getSubtitleObservable(MetaSwitch metaSwitch) {
        // Each on() emission maps to one of the two localized strings, so the subtitle tracks the
        // switch in either direction.
        return metaSwitch.on().map(
            Mappers.asEitherOr(CoreLocalizedStrings.SETTINGS_ON.get(), CoreLocalizedStrings.SETTINGS_OFF.get()));
    }

    private static SCRATCHObservable<TvSetting.Image> getIconObservable(MetaSwitch metaSwitch, ApplicationSetting setting) {
        // The icon pair comes from the setting, so each ApplicationSetting chooses its own on and
        // off images.
        return metaSwitch.on().map(
            Mappers.asEitherOr(setting.getOnIcon(), setting.getOffIcon()));
    }

    private static SCRATCHObservable<String> getHintObservable(ApplicationSetting setting) {
        LocalizedString hint = setting.getHintMessage();
        // With no hint message, the row still gets an observable, but its value is null.
        return staticObservableForString(hint != null ? hint.get() : null);
    }

    @Override
    public SCRATCHObservable<Boolean> state() {
        return metaSwitch.on();
    }

    private static class ToggleSwitchCallback implements Executable.Callback<TvSetting> {

        private final MetaSwitch metaSwitch;
        /**
         * Holds the ApplicationSetting passed to the constructor, whatever kind of setting it is.
         */
        private final ApplicationSetting accessibilitySetting;
        private final Toaster toaster;

        ToggleSwitchCallback(MetaSwitch metaSwitch, ApplicationSetting setting, Toaster toaster) {
            this.metaSwitch = metaSwitch;
            this.accessibilitySetting = setting;
            this.toaster = toaster;
        }

        @Override
        public void onExecute(TvSetting setting) {
            // The switch flips before the toast, so the toast appears after the new state is in
            // place. Settings without a hint message toggle silently.
            metaSwitch.toggle();
            if (accessibilitySetting.getHintMessage() != null) {
                toaster.make(new CoreLocalizedStringToastImpl(accessibilitySetting.getHintMessage(), Toast.Style.INFO));
            }
        }
    }
}
