/*
 * Read-only view of a filtered notification set: the entries by key, their count, key sets by
 * intent and seen state, and the keys of special kinds.
 */
package ca.evtara.fiberemote.tv.notifications

interface DecoratedSystemNotifications {
    val keyAndNotificationMap: Map<String, SystemNotification>
    val count: Int
    val hasIntentIndex: HashSet<String>
    val unseenIndex: HashSet<String>
    val lowBatteryNotificationKey: String?
    val networkErrorNotificationKey: String?
    val pipNotificationKey: String?
    val systemUpdateNotificationKey: String?
}
