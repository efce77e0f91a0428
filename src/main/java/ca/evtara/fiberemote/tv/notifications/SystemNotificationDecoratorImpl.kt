/*
 * Each new set of triples becomes SystemNotificationImpl instances seeded with seen flags from the
 * previous snapshot. These are wrapped in a new DecoratedSystemNotificationsImpl and emitted. Seen
 * marks change the current snapshot in place and emit it again.
 */
package ca.evtara.fiberemote.tv.notifications

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservables

/*
 * Holds the current decorated notifications, keeping the seen state of
 * notifications across new sets, and lets them be observed.
 */
class SystemNotificationDecoratorImpl(
    private val applicationPreferences: ApplicationPreferences
) : SystemNotificationDecorator {

    /**
     * Starts as an empty snapshot so the subject has an initial value before any set arrives.
     */
    private var decoratedNotifications: DecoratedSystemNotificationsImpl = DecoratedSystemNotificationsImpl(applicationPreferences, mapOf())

    override val decoratedNotificationsObservable: SCRATCHBehaviorSubject<DecoratedSystemNotifications> =
        SCRATCHObservables.behaviorSubject(decoratedNotifications)

    override fun decorateNewSetOfNotifications(newNotifications: Pair<HashSet<String>, List<Triple<String, String, Boolean>>>) {
        // Each triple is read as key, title and hasIntent. A key seen in the previous snapshot
        // stays seen. With duplicate keys, associate keeps the last triple.
        val keyAndNotificationMap = newNotifications.second.associate { triple ->
            val key = triple.first
            key to SystemNotificationImpl(triple.first, triple.second, triple.third).also {
                it.hasBeenSeen = decoratedNotifications.seenIndex.contains(key)
            }
        }
        decoratedNotifications = DecoratedSystemNotificationsImpl(applicationPreferences, keyAndNotificationMap)
        notifyNewDecoratedNotifications()
    }

    override fun markNotificationAsSeen(sbnKey: String) {
        // An unknown key changes nothing but still emits the same snapshot object again.
        decoratedNotifications.keyAndNotificationMap[sbnKey]?.hasBeenSeen = true
        notifyNewDecoratedNotifications()
    }

    override fun sideMenuOpenedOrClosed() {
        val notifCount = decoratedNotifications.count
        // A notification is marked seen only when exactly one is present; with zero or several,
        // nothing happens.
        if (notifCount == 1) {
            markNotificationAsSeen(decoratedNotifications.keyAndNotificationMap.values.first().key)
        }
    }

    private fun notifyNewDecoratedNotifications() {
        this.decoratedNotificationsObservable.notifyEvent(decoratedNotifications)
    }
}
