/*
 * Merges the notifications of an ordered list of producers into one observable, showing only the
 * one from the highest-priority producer that currently has something to show. doAttach attaches
 * every producer and subscribes to each with a callback tagged by its list index, which serves as
 * its priority. Each event updates a priority-to-notification map, recomputes the winner and, when
 * the winner changed, detaches the previous notification, attaches the new one and publishes it.
 * getActiveNotificationAt separately asks the progress-based producers, highest priority first,
 * which one applies at a playback position.
 */
package ca.evtara.fiberemote.core.playback.notification.dispatcher.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.producer.PlayerInteractiveNotificationProducer;
import ca.evtara.fiberemote.core.playback.notification.producer.ProgressRelatedNotificationProducer;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerInteractiveNotificationDispatcherImpl extends SCRATCHAttachableMultipleTimes implements PlayerInteractiveNotificationDispatcher
{
    /**
     * A producer's index in this list is its priority everywhere else, so the last producer
     * outranks all others; the list is read again on every attach and every
     * getActiveNotificationAt call.
     */
    private final List<PlayerInteractiveNotificationProducer> producersInOrderOfPriority;
    /**
     * Only ever given either a notification that passed the interactive check or the shared empty
     * instance.
     */
    private final SCRATCHBehaviorSubject<PlayerInteractiveNotification> notification = SCRATCHObservables.behaviorSubject();
    /**
     * Only priorities whose producer currently offers an interactive notification have a key; a
     * non-interactive or null event removes the key instead of storing a value.
     */
    private final Map<Integer, PlayerInteractiveNotification> notificationForPriority = new HashMap<Integer, PlayerInteractiveNotification>();
    /**
     * Owns the attachment of the notification currently shown; setNotification cancels it and
     * replaces it with a new manager for the next notification.
     */
    private SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Snapshot of the winning priority and notification last published.
     */
    private Map.Entry<Integer, PlayerInteractiveNotification> currentNotificationEntry;

    /**
     * @param producersInOrderOfPriority ordered by priority in ascending order
     */
    public PlayerInteractiveNotificationDispatcherImpl(List<PlayerInteractiveNotificationProducer> producersInOrderOfPriority)
    {
        this.producersInOrderOfPriority = producersInOrderOfPriority;
    }

    @Override
    protected synchronized void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Priorities start at 0 and follow list order, e.g. three producers get 0, 1 and 2, and 2
        // wins whenever all three have something to show.
        int priority = 0;

        for (PlayerInteractiveNotificationProducer producer : producersInOrderOfPriority)
        {
            // Each producer's attachment is added to the manager passed in, so its lifetime
            // follows this attachment of the dispatcher.
            subscriptionManager.add(producer.attach());
            // Each callback carries its producer's fixed priority, so events from every producer
            // land in the same map under their own key.
            producer.notification().subscribe(new PlayerInteractiveNotificationChangedCallback(subscriptionManager, this, priority));
            priority++;
        }
    }

    @Override
    protected synchronized void doDetach()
    {
        super.doDetach();
        // Detaches the shown notification; clearing the map and the snapshot makes the next attach
        // start with nothing shown, so its first event republishes even if it equals the last one
        // shown before.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        notificationForPriority.clear();
        currentNotificationEntry = null;
    }

    /**
     * Synchronized with doAttach and doDetach, so map updates, winner selection and republishing
     * never interleave with each other or with attach and detach.
     */
    private synchronized void onPlayerInteractiveNotificationChanged(PlayerInteractiveNotification playerInteractiveNotification, int priority)
    {
        // The shared empty instance, and anything else this check rejects, clears this priority's
        // slot, letting a lower priority take over.
        if (NoPlayerInteractiveNotification.isInteractiveNotification(playerInteractiveNotification))
        {
            notificationForPriority.put(priority, playerInteractiveNotification);
        }
        else
        {
            notificationForPriority.remove(priority);
        }

        // E.g. with A stored at 0 and B at 2, B wins; if producer 2 then sends nothing, key 2 is
        // removed and A becomes the winner and is republished.
        Map.Entry<Integer, PlayerInteractiveNotification> notificationWithHighestPriority = getNotificationWithHighestPriority();
        if (notificationWithHighestPriority != null)
        {
            // Republishes only when the winning priority or notification differs from the one
            // already shown, so the same notification is not re-attached.
            if (currentNotificationEntry == null ||
                    !currentNotificationEntry.getKey().equals(notificationWithHighestPriority.getKey()) ||
                    currentNotificationEntry.getValue() != notificationWithHighestPriority.getValue())
            {
                // Copies key and value instead of keeping the map's entry, because a later put on
                // the same key updates that entry in place and the comparison above would then see
                // no change.
                currentNotificationEntry = new AbstractMap.SimpleImmutableEntry<Integer, PlayerInteractiveNotification>(notificationWithHighestPriority);
                setNotification(notificationWithHighestPriority.getValue());
            }
        }
        else
        {
            currentNotificationEntry = null;
            // No priority holds a notification, so the empty instance is published and the
            // previous notification is detached.
            setNotification(NoPlayerInteractiveNotification.sharedInstance());
        }
    }

    private void setNotification(PlayerInteractiveNotification playerInteractiveNotification)
    {
        // Cancelling first means the dispatcher keeps at most one notification attached at a time.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);

        if (NoPlayerInteractiveNotification.isInteractiveNotification(playerInteractiveNotification))
        {
            // A fresh manager per shown notification lets the next call cancel exactly this
            // attachment.
            notificationSubscriptionManager = new SCRATCHSubscriptionManager();
            notificationSubscriptionManager.add(playerInteractiveNotification.attach());
            notification.notifyEventIfChanged(playerInteractiveNotification);
        }
        else
        {
            // Non-interactive input is replaced by the shared empty instance before publishing.
            notification.notifyEventIfChanged(NoPlayerInteractiveNotification.sharedInstance());
        }
    }

    /**
     * Returns the live entry with the largest key, or null when the map is empty; starting at -1
     * lets priority 0 qualify, and since keys are unique the <= test never breaks a tie. Example:
     * keys 0 and 2 return the entry at 2.
     */
    private Map.Entry<Integer, PlayerInteractiveNotification> getNotificationWithHighestPriority()
    {
        Map.Entry<Integer, PlayerInteractiveNotification> highestPriorityEntry = null;
        int highestPriority = -1;

        for (Map.Entry<Integer, PlayerInteractiveNotification> entry : notificationForPriority.entrySet())
        {
            int candidatePriority = entry.getKey();
            if (highestPriority <= candidatePriority)
            {
                highestPriority = candidatePriority;
                highestPriorityEntry = entry;
            }
        }
        return highestPriorityEntry;
    }

    @Override
    public ProgressRelatedNotificationProducer getActiveNotificationAt(long currentTimeInMillis, long totalDurationInMillis)
    {
        SCRATCHPair<Long, Long> currentTimeDurationPair = SCRATCHPair.with(currentTimeInMillis, totalDurationInMillis);

        // Return the last one that may have been activated
        for (PlayerInteractiveNotificationProducer playerInteractiveNotificationProducer : CollectionsUtils.reverse(producersInOrderOfPriority))
        {
            if (playerInteractiveNotificationProducer instanceof ProgressRelatedNotificationProducer &&
                    ((ProgressRelatedNotificationProducer) playerInteractiveNotificationProducer).shouldShowNotificationAt(currentTimeDurationPair))
            {
                return (ProgressRelatedNotificationProducer) playerInteractiveNotificationProducer;
            }
        }
        return null;
    }

    @Override
    public SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotification()
    {
        return notification;
    }

    @Override
    public String toString()
    {
        return "PlayerInteractiveNotificationDispatcherImpl{" +
                '}';
    }

    /**
     * Holds the dispatcher through the weak-parent base class and forwards each event together
     * with its producer's fixed priority.
     */
    private static class PlayerInteractiveNotificationChangedCallback extends SCRATCHObservableCallbackWithWeakParent<PlayerInteractiveNotification, PlayerInteractiveNotificationDispatcherImpl>
    {
        private final int priority;

        PlayerInteractiveNotificationChangedCallback(SCRATCHSubscriptionManager parentSubscriptionManager, PlayerInteractiveNotificationDispatcherImpl parent, int priority)
        {
            super(parentSubscriptionManager, parent);
            this.priority = priority;
        }

        @Override
        protected void onEvent(PlayerInteractiveNotification playerInteractiveNotification, PlayerInteractiveNotificationDispatcherImpl parent)
        {
            // Null events become the shared empty instance, so the dispatcher treats them as
            // nothing to show and removes that priority's slot.
            parent.onPlayerInteractiveNotificationChanged(playerInteractiveNotification == null ? NoPlayerInteractiveNotification.sharedInstance() : playerInteractiveNotification, priority);
        }
    }
}
