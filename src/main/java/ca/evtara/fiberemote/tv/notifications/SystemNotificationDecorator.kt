/*
 * Contract for turning raw notification triples into observable decorated snapshots and for
 * recording when notifications are seen.
 */
package ca.evtara.fiberemote.tv.notifications

import com.dralanor.scratch.core.event.SCRATCHObservable

interface SystemNotificationDecorator {
    val decoratedNotificationsObservable: SCRATCHObservable<DecoratedSystemNotifications>
    fun decorateNewSetOfNotifications(newNotifications: Pair<HashSet<String>, List<Triple<String, String, Boolean>>>)
    fun markNotificationAsSeen(sbnKey: String)
    fun sideMenuOpenedOrClosed()
}
