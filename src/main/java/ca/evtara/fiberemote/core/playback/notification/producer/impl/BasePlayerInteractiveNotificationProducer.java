/*
 * Keeps a producer's current interactive notification in a behavior subject that starts at the
 * shared none instance and holds the last value. Subclasses write through setNotification and read
 * through currentNotification. Outside code observes the same subject through notification().
 */
package ca.evtara.fiberemote.core.playback.notification.producer.impl;

import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.producer.PlayerInteractiveNotificationProducer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Base implementation that exposes a {@code notification} property that also expose a SCRATCHObservable to the outside world
 */
abstract class BasePlayerInteractiveNotificationProducer extends SCRATCHAttachableOnce implements PlayerInteractiveNotificationProducer {
    private final SCRATCHBehaviorSubject<PlayerInteractiveNotification> notification = SCRATCHObservables.behaviorSubject(NoPlayerInteractiveNotification.sharedInstance());

    void setNotification(PlayerInteractiveNotification newValue) {
        // Emits only when the new value differs from the last one, so repeated clears do not
        // notify subscribers again.
        notification.notifyEventIfChanged(newValue);
    }

    PlayerInteractiveNotification currentNotification() {
        return notification.getLastResult();
    }

    boolean hasNotification() {
        // Delegates to the none type's static check, applied to the last value.
        return NoPlayerInteractiveNotification.isInteractiveNotification(notification.getLastResult());
    }

    @Override
    public SCRATCHObservable<PlayerInteractiveNotification> notification() {
        return notification;
    }
}
