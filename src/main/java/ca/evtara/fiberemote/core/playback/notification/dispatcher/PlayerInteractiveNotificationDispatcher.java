/*
 * Publishes the notification to show on the player. Given a current position and a total duration,
 * both in seconds, it picks the progress-related producer that is active at that point.
 */
package ca.evtara.fiberemote.core.playback.notification.dispatcher;

import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.producer.ProgressRelatedNotificationProducer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface PlayerInteractiveNotificationDispatcher extends SCRATCHAttachable {

    SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotification();

    ProgressRelatedNotificationProducer getActiveNotificationAt(long nowInSeconds, long totalDurationInSeconds);

}
