/*
 * Describes the reminders entry of the mobile settings list, whose detail label shows how many
 * notifications are scheduled. The static factory derives that count by mapping the local
 * notification service's scheduled notifications observable to its size. The inner DetailLabel
 * then turns each count into a string, so the label follows the notification list as it changes.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class RemindersMobileSetting extends MobileDetailActionSetting {
    private static class DetailLabel extends MetaLabelImpl {
        private final SCRATCHObservable<Integer> remindersCount;

        DetailLabel(SCRATCHObservable<Integer> remindersCount) {
            this.remindersCount = remindersCount;
        }

        @Override
        public SCRATCHObservable<String> text()
        {
            // Each call creates a new mapped observable; for example, a count of 3 becomes the
            // text "3".
            return remindersCount.map(SCRATCHMappers.asString());
        }
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_REMINDERS);
    private final MetaLabel hint;

    static RemindersMobileSetting newInstance(NavigationService navigationService, LocalNotificationService localNotificationService) {
        return new RemindersMobileSetting(navigationService, localNotificationService.scheduledNotifications().map(SCRATCHMappers.size()));
    }

    /**
     * The constructor takes the count observable directly, so any Integer source can be supplied
     * instead of one derived from a LocalNotificationService.
     */
    RemindersMobileSetting(NavigationService navigationService, SCRATCHObservable<Integer> remindersCount) {
        super(navigationService);
        this.hint = new DetailLabel(remindersCount);
    }

    @Override
    public SettingsSection section() {
        return SettingsSection.REMINDERS;
    }

    @Override
    public MetaLabel detail() {
        return this.hint;
    }

    @Override
    public MetaImage icon() {
        return this.icon;
    }
}
