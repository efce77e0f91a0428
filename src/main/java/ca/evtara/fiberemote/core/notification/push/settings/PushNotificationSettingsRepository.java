package ca.evtara.fiberemote.core.notification.push.settings;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Describes whether push notifications should be shown, and records the user's choice.
 */
public interface PushNotificationSettingsRepository
{
    SCRATCHObservable<Boolean> arePushNotificationsEnabled();// user wants notifications and OS gives us permission

    /**
     * Records the user's choice only; OS permission is combined separately.
     */
    void setPushNotificationsEnabled(boolean pushNotificationsEnabled);
}
