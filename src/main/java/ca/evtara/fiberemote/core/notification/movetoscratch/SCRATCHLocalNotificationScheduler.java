/*
 * Defines asynchronous scheduling of local notifications. Scheduling, cancelling and querying each
 * report a boolean result through an observable, while dismissing a shown notification returns
 * nothing.
 */
package ca.evtara.fiberemote.core.notification.movetoscratch;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SCRATCHLocalNotificationScheduler {
    SCRATCHObservable<Boolean> cancelScheduledNotification(SCRATCHLocalNotification notification);
    void dismissPresentedNotification(SCRATCHLocalNotification notification);
    SCRATCHObservable<Boolean> isNotificationScheduled(SCRATCHLocalNotification notification);
    SCRATCHObservable<Boolean> scheduleNotification(SCRATCHLocalNotification notification);
}
