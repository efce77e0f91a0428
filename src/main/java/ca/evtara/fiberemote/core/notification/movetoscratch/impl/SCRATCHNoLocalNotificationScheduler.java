package ca.evtara.fiberemote.core.notification.movetoscratch.impl;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Implementation of the SCRATCHLocalNotificationScheduler that is called when no
 * notification system is enabled or the system can not handle it.
 * <p>
 * Each action returns a false observable
 * <p>
 */
public class SCRATCHNoLocalNotificationScheduler implements SCRATCHLocalNotificationScheduler {
    @Override
    public SCRATCHObservable<Boolean> scheduleNotification(final SCRATCHLocalNotification notification) {
        // Scheduling always reports false, so callers should treat that as nothing being
        // scheduled.
        return SCRATCHObservables.justFalse();
    }

    @Override
    public SCRATCHObservable<Boolean> cancelScheduledNotification(final SCRATCHLocalNotification notification) {
        // Cancelling also reports false, since nothing can ever be scheduled here.
        return SCRATCHObservables.justFalse();
    }

    /**
     * Does nothing, because this scheduler never presents a notification.
     */
    @Override
    public void dismissPresentedNotification(final SCRATCHLocalNotification notification) {

    }

    @Override
    public SCRATCHObservable<Boolean> isNotificationScheduled(final SCRATCHLocalNotification notification) {
        // Always false, which stays consistent with scheduleNotification never succeeding.
        return SCRATCHObservables.justFalse();
    }
}
