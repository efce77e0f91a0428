/*
 * Contract for one notification: identity fields, a mutable seen flag, and predicates that sort it
 * into the kinds the snapshot filters and looks up.
 */
package ca.evtara.fiberemote.tv.notifications

/**
 * A notification root-ed from the system
 */
interface SystemNotification {
    val key: String
    val title: String
    val hasIntent: Boolean
    var hasBeenSeen: Boolean

    fun isNowPlayingUnknownNotification(): Boolean
    fun isLowBatteryNotification(): Boolean
    fun isNetworkNotification(): Boolean
    fun isPipNotification(): Boolean
    fun isSystemUpdateNotification(): Boolean
}
