package ca.evtara.fiberemote.core.playback.notification.producer;

import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Object that is able to notify about interactive notification that should be shown on a player UI.
 */
public interface PlayerInteractiveNotificationProducer extends SCRATCHAttachable
{
    /**
     * @return observable of the interactive notifications to show.
     */
    SCRATCHObservable<PlayerInteractiveNotification> notification();
}
