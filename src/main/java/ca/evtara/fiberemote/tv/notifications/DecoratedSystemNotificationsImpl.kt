/*
 * Builds a fixed snapshot of notifications from a key-to-notification map and a set of preference
 * flags. The constructor runs the input through a chain of filters, then adds a set entry for each
 * FAKE_* preference that is on, and stores the result. Every other property is derived from that
 * stored map when it is read. The map never changes, but its SystemNotification values are
 * mutable, so seen changes made on them show up in later reads of seenIndex and unseenIndex.
 */
package ca.evtara.fiberemote.tv.notifications

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys

/**
 * Filters the given notifications according to the chiclet notification preferences
 * and adds fake notifications when the matching preferences are enabled.
 *
 * The derived properties are computed on each access from [keyAndNotificationMap].
 */

internal class DecoratedSystemNotificationsImpl(
    private val applicationPreferences: ApplicationPreferences,
    keyAndNotifications: Map<String, SystemNotification>
) : DecoratedSystemNotifications {

    override val keyAndNotificationMap: Map<String, SystemNotification>

    init {
        // Unknown now-playing entries are always dropped, whatever the preferences say.
        val flatMapFilteredNotNowPlaying = keyAndNotifications.entries
            .filter { !it.value.isNowPlayingUnknownNotification() }
            .associate { it.key to it.value }

        // The preference is read inside the filter lambda, so it is queried once per entry. With
        // an empty input, no preference is read here and the result stays empty unless a FAKE_*
        // flag is on.
        val flatMapFilteredIntentAvailable = flatMapFilteredNotNowPlaying.entries.filter {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_SHOW_ONLY_WITH_INTENT)) {
                it.value.hasIntent
            } else true
        }.associate { it.key to it.value }

        val flatMapFilteredHideLowBattery = flatMapFilteredIntentAvailable.entries.filter {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_HIDE_LOW_BATTERY)) {
                !it.value.isLowBatteryNotification()
            } else true
        }.associate { it.key to it.value }

        val flatMapFilteredHidePip = flatMapFilteredHideLowBattery.entries.filter {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_HIDE_PIP)) {
                !it.value.isPipNotification()
            } else true
        }.associate { it.key to it.value }

        val filtered1 = flatMapFilteredHidePip.entries.filter {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_HIDE_NO_NETWORK)) {
                !it.value.isNetworkNotification()
            } else true
        }.associate { it.key to it.value }

        val filtered = filtered1.entries.filter {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_HIDE_SYSTEM_UPDATE)) {
                !it.value.isSystemUpdateNotification()
            } else true
        }.associate { it.key to it.value }

        // The FAKE_* entries are added after all the hide filters, so those filters never remove
        // them. With HIDE_LOW_BATTERY and FAKE_LOW_BATTERY both on, real low battery entries are
        // removed but the added one remains. Added entries have hasIntent false, yet they are kept
        // even when SHOW_ONLY_WITH_INTENT is on.
        val result : MutableMap<String, SystemNotification> = mutableMapOf<String, SystemNotification>().apply {
            putAll(filtered)
        }

        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_FAKE_LOW_BATTERY)) {
            // This key splits into pkg and id fields that match the low battery constants of
            // SystemNotificationImpl, so isLowBatteryNotification is true for it and
            // lowBatteryNotificationKey finds it. Assigning to a key that already exists replaces
            // that entry's value.
            result["0|com.quickplay.android.bellmediaplayer|1380797506|3|4"] =
                SystemNotificationImpl(
                    "0|com.quickplay.android.bellmediaplayer|1380797506|3|4",
                    "[F] Low Battery",
                    false
                )
        }
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_FAKE_NETWORK_ERROR)) {
            result["0|com.google.android.tvrecommendations|1234|3|4"] =
                SystemNotificationImpl(
                    "0|com.google.android.tvrecommendations|1234|3|4",
                    "[F] No Network",
                    false
                )
        }
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_FAKE_PIP)) {
            // Field 3 of this key is the tag, and it ends with PipNotification, so
            // isPipNotification is true for it.
            result["0|1|2|com.android.systemui.pip.tv.PipNotification|4"] =
                SystemNotificationImpl("0|1|2|com.android.systemui.pip.tv.PipNotification|4", "[F] PiP Content", false)
        }
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CHICLET_NOTIFICATIONS_FAKE_SYSTEM_UPDATE)) {
            // Here the tag equals the system update constant exactly, which
            // isSystemUpdateNotification requires.
            result["0|1|2|com.google.android.gms.update.control.NotificationControl|4"] =
                SystemNotificationImpl("0|1|2|com.google.android.gms.update.control.NotificationControl|4", "[F] System Update", false)
        }
        // toMap copies into a read-only map that keeps insertion order: the filtered entries
        // first, then the added ones.
        this.keyAndNotificationMap = result.toMap()
    }

    override val count: Int
        get() = keyAndNotificationMap.size

    /**
     * Not part of the interface; SystemNotificationDecoratorImpl reads it to carry seen state into
     * the next snapshot. Each read builds a new set.
     */
    val seenIndex: HashSet<String>
        get() = keyAndNotificationMap.entries.filter { it.value.hasBeenSeen }.associate { it.key to it.value }.keys.toHashSet()

    override val unseenIndex: HashSet<String>
        get() = keyAndNotificationMap.entries.filter { !it.value.hasBeenSeen }.associate { it.key to it.value }.keys.toHashSet()

    override val hasIntentIndex: HashSet<String>
        get() = keyAndNotificationMap.entries.filter { it.value.hasIntent }.associate { it.key to it.value }.keys.toHashSet()


    /**
     * Returns the first matching key in map order, or null when nothing matches. With two low
     * battery entries, the one inserted earlier wins. The other three key getters work the same
     * way with their own predicate.
     */
    override val lowBatteryNotificationKey: String?
        get() = keyAndNotificationMap.entries
                .filter { it.value.isLowBatteryNotification() }
                .associate { it.key to it.value }
                .let {
                    if (it.size < 1) {
                        null
                    } else {
                        it.keys.iterator().next()
                    }
                }

    override val networkErrorNotificationKey: String?
        get() = keyAndNotificationMap.entries
                .filter { it.value.isNetworkNotification() }
                .associate { it.key to it.value }
                .let {
                    if (it.size < 1) {
                        null
                    } else {
                        it.keys.iterator().next()
                    }
                }

    override val pipNotificationKey: String?
        get() = keyAndNotificationMap.entries
                .filter { it.value.isPipNotification() }
                .associate { it.key to it.value }
                .let {
                    if (it.size < 1) {
                        null
                    } else {
                        it.keys.iterator().next()
                    }
                }

    override val systemUpdateNotificationKey: String?
        get() = keyAndNotificationMap.entries
                .filter { it.value.isSystemUpdateNotification() }
                .associate { it.key to it.value }
                .let {
                    if (it.size < 1) {
                        null
                    } else {
                        it.keys.iterator().next()
                    }
                }

}
