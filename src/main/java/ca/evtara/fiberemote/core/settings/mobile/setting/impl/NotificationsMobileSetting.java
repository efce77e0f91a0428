/*
 * Describes the notifications entry as a switch rather than an action. Its MetaSwitch reads and
 * writes the push-notification enabled flag held by PushNotificationSettingsRepository. on()
 * exposes the repository's observable, and updateOn writes straight back, so the switch keeps no
 * state of its own. Section, icon and hint are fixed values.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaControlImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import ca.evtara.fiberemote.core.settings.mobile.setting.MobileSwitchSetting;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

class NotificationsMobileSetting extends MobileSettingImpl implements MobileSwitchSetting {

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_NOTIFICATIONS);
    private final MetaLabel hint = NoMetaLabel.sharedInstance();
    private final MetaSwitch metaSwitch;

    static NotificationsMobileSetting newInstance(PushNotificationSettingsRepository pushNotificationSettingsRepository){
        return new NotificationsMobileSetting(pushNotificationSettingsRepository);
    }

    NotificationsMobileSetting(PushNotificationSettingsRepository pushNotificationSettingsRepository) {
        // One switch is created per setting and returned by every metaSwitch() call.
        this.metaSwitch = new PushNotificationsEnabledSwitch(pushNotificationSettingsRepository);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.NOTIFICATIONS;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return icon;
    }

    @Override
    public MetaSwitch metaSwitch() {
        return metaSwitch;
    }

    private static class PushNotificationsEnabledSwitch extends MetaControlImpl implements MetaSwitch {

        private final PushNotificationSettingsRepository pushNotificationSettingsRepository;

        PushNotificationsEnabledSwitch(PushNotificationSettingsRepository pushNotificationSettingsRepository) {
            this.pushNotificationSettingsRepository = pushNotificationSettingsRepository;
        }

        /**
         * The switch supplies no text of its own and returns an observable of the empty string.
         */
        @Override
        public SCRATCHObservable<String> text() {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<Boolean> on() {
            // Subscribers get the repository's observable directly; no value is cached or
            // transformed here.
            return pushNotificationSettingsRepository.arePushNotificationsEnabled();
        }

        @Override
        public void updateOn(boolean on) {
            // Passes the requested state through unchanged; for example, updateOn(false) calls
            // setPushNotificationsEnabled(false).
            pushNotificationSettingsRepository.setPushNotificationsEnabled(on);
        }

        @Override
        public void toggle() {
            // The switch holds no current value it could invert, so callers must pass the desired
            // state to updateOn. Calling toggle fails with UnsupportedOperationException.
            throw new UnsupportedOperationException("Use updateOn(boolean on) instead.");
        }

    }

}
