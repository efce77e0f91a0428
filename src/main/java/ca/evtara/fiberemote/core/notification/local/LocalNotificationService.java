/*
 * Declares the contract for local reminders. Callers can observe the scheduled set, and can
 * schedule, cancel or check one notification through Boolean observables. A received notification
 * is reported by its unique id, with a flag saying whether it arrived while active.
 */
package ca.evtara.fiberemote.core.notification.local;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.Collection;

public interface LocalNotificationService extends Serializable
{
    SCRATCHObservable<Collection<SCRATCHLocalNotification>> scheduledNotifications();

    SCRATCHObservable<Boolean> scheduleNotification(SCRATCHLocalNotification localNotification);

    SCRATCHObservable<Boolean> cancelScheduledNotification(SCRATCHLocalNotification localNotification);

    SCRATCHObservable<Boolean> isNotificationScheduled(SCRATCHLocalNotification localNotification);

    void didReceiveNotificationWithUniqueId(String uniqueId, boolean isActive);
}
