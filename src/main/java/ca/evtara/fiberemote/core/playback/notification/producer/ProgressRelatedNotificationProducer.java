package ca.evtara.fiberemote.core.playback.notification.producer;

import com.dralanor.scratch.core.tuples.SCRATCHPair;

public interface ProgressRelatedNotificationProducer extends PlayerInteractiveNotificationProducer
{
    /**
     * durationMs is the content length in milliseconds.
     */
    long getNotificationStartPosition(long durationMs);

    /**
     * Returns boolean value that shows if the notification producer want to show the notification on progress range.
     */
    boolean shouldShowNotificationAt(SCRATCHPair<Long, Long> progress);
}
