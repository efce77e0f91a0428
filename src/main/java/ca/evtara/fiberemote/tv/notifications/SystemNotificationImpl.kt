/*
 * Splits a notification key on | into pkg, id and tag fields, then classifies the notification by
 * comparing those fields with fixed constants.
 */
package ca.evtara.fiberemote.tv.notifications

internal class SystemNotificationImpl(
    override val key: String,
    override val title: String,
    override val hasIntent: Boolean
) : SystemNotification {

    /**
     * Requires the pkg constant, a tag containing Notification.NowPlaying, and a title of Unknown
     * or Inconnu, all compared case-insensitively.
     */
    override fun isNowPlayingUnknownNotification(): Boolean =
            pkg.contains("com.google.android.tvrecommendations", ignoreCase = true) &&
                    tag.contains("Notification.NowPlaying", ignoreCase = true) &&
                    (title.equals("Unknown", ignoreCase = true) || title.equals("Inconnu", ignoreCase = true))

    override fun isLowBatteryNotification(): Boolean =
            pkg == BELL_PLAYER_PKG && id == ID_LOW_BATTERY

    override fun isNetworkNotification(): Boolean =
            pkg == NOW_PLAYING_PKG && id == ID_NO_NETWORK

    /**
     * Matches by suffix, so a fully qualified name ending in PipNotification counts, and so does
     * any tag ending in TvPip.
     */
    override fun isPipNotification(): Boolean =
            tag.endsWith(PIP_NOTIFICATION) || tag.endsWith(TV_PIP_NOTIFICATION)

    override fun isSystemUpdateNotification(): Boolean =
            tag == FIRE_TV_UPDATE_NOTIFICATION

    /**
     * The key must have at least four |-separated fields, or construction throws
     * IndexOutOfBoundsException. Field 0 and any fields after field 3 are ignored.
     */
    private val splitSbnKey = key.split("|")

    val pkg = splitSbnKey[1]
    val tag = splitSbnKey[3]
    val id = splitSbnKey[2]

    private companion object {
        const val BELL_PLAYER_PKG = "com.quickplay.android.bellmediaplayer"
        const val ID_LOW_BATTERY = "1380797506"
        const val NOW_PLAYING_PKG = "com.google.android.tvrecommendations"
        const val ID_NO_NETWORK = "1234"
        const val PIP_NOTIFICATION = "PipNotification"
        const val TV_PIP_NOTIFICATION = "TvPip"
        const val FIRE_TV_UPDATE_NOTIFICATION = "com.google.android.gms.update.control.NotificationControl"
    }

    override var hasBeenSeen = false
}
