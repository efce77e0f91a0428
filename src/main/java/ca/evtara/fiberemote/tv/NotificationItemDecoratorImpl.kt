/*
 * Builds the notification entry of the headers menu as a MetaButtonEx whose label, description,
 * visibility, image and primary action all come from observables. While isLauncher emits true,
 * each property follows the system notifications published by the SystemNotificationDecorator.
 * Otherwise it follows the media player and shows the media title and an expand action only while
 * the player is in picture-in-picture. The init block derives the system-notification streams from
 * one shared observable. The chosen action either opens a single notification by broadcast or
 * opens the notifications panel, and it marks notifications as seen through the decorator.
 */
package ca.evtara.fiberemote.tv

import android.content.Intent

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.tv.notifications.DecoratedSystemNotifications
import ca.evtara.fiberemote.tv.notifications.SystemNotification
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator

import com.dralanor.scratch.core.event.SCRATCHPromise
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

/**
 * Branches are checked in order, so a notification matching several kinds gets the first match.
 * hasBeenSeen picks the read image over its unread variant.
 */
fun SystemNotification.asMetaButtonExImage(): MetaButtonEx.Image = when {
    isLowBatteryNotification() -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_LOW_BATTERY else MetaButtonEx.Image.NOTIFICATION_LOW_BATTERY_UNREAD
    isNetworkNotification() -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_NETWORK_ERROR else MetaButtonEx.Image.NOTIFICATION_NETWORK_ERROR_UNREAD
    isPipNotification() -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_PICTURE_IN_PICTURE else MetaButtonEx.Image.NOTIFICATION_PICTURE_IN_PICTURE_UNREAD
    isSystemUpdateNotification() -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_SYSTEM_UPDATE else MetaButtonEx.Image.NOTIFICATION_SYSTEM_UPDATE_UNREAD
    else -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATIONS else MetaButtonEx.Image.NOTIFICATIONS_UNREAD
}


/**
 * Shows the unread image as soon as unseenIndex holds any entry.
 */
fun DecoratedSystemNotifications.asNotificationsMetaButtonExImage() = if (unseenIndex.isEmpty())
    MetaButtonEx.Image.NOTIFICATIONS
else
    MetaButtonEx.Image.NOTIFICATIONS_UNREAD


/**
 * The receiver string is the notification key. The action broadcasts an open request limited to
 * the recommendations package, with the key as the sbn_key extra, marks that key seen, and
 * resolves to true without waiting for any reply. this@asMetaAction is needed inside apply, where
 * this is the Intent.
 */
fun String.asMetaAction(decorator: SystemNotificationDecorator) =
    MetaAction<Boolean> {
        Intent("com.android.tv.action.OPEN_NOTIFICATION")
                .also { it.`package` = "com.google.android.tvrecommendations" }
                .apply { putExtra("sbn_key", this@asMetaAction) }
                .also { FibeRemoteApplication.getInstance().baseContext.sendBroadcast(it) }

        decorator.markNotificationAsSeen(this)

        SCRATCHPromise.resolved(true)
    }


class NotificationItemDecoratorImpl(isLauncher: SCRATCHObservable<Boolean>, private val systemNotificationDecorator: SystemNotificationDecorator, mediaTitle: SCRATCHObservable<String>, mediaPlayer: MediaPlayer) : NotificationItemDecorator {

    /**
     * Every property re-selects its source through switchMap each time isLauncher emits. The
     * overrides read fields that are assigned in init when they are called, so they must not run
     * before construction finishes.
     */
    override val notification: MetaButtonEx = object : MetaButtonExImpl() {
        override fun label(): SCRATCHObservable<String> {
            return isLauncher.switchMap {
                if(it) systemNotificationTitle else mediaTitle
            }
        }
        override fun accessibleDescription(): SCRATCHObservable<String> {
            return isLauncher.switchMap {
                if(it) systemNotificationAccessibleDescription else mediaTitleAsAccessibleDescription
            }
        }
        override fun isVisible(): SCRATCHObservable<Boolean> {
            return isLauncher.switchMap {
                if(it) systemNotificationIsVisible else isMediaPlayerInPip
            }
        }
        override fun image(): SCRATCHObservable<MetaButtonEx.Image> {
            return isLauncher.switchMap {
                if(it) systemNotificationImage else (isMediaPlayerInPip.map { isPip ->
                    if (isPip) MetaButtonEx.Image.NOTIFICATION_PICTURE_IN_PICTURE else MetaButtonEx.Image.NONE
                })
            }
        }
        override fun primaryAction(): SCRATCHObservable<MetaAction<Boolean>> {
            return isLauncher.switchMap {
                if(it) systemNotificationAction  else expandMediaPlayerAction
            }
        }
    }

    private val decoratedNotifications: SCRATCHObservable<DecoratedSystemNotifications>
    val isMediaPlayerInPip: SCRATCHObservable<Boolean>
    val expandMediaPlayerAction: SCRATCHObservable.SCRATCHSingle<MetaAction<Boolean>>
    val systemNotificationTitle: SCRATCHObservable<String>
    val systemNotificationAccessibleDescription: SCRATCHObservable<String>
    val mediaTitleAsAccessibleDescription: SCRATCHObservable<String>
    val systemNotificationImage: SCRATCHObservable<MetaButtonEx.Image>
    val systemNotificationIsVisible: SCRATCHObservable<Boolean>
    val systemNotificationAction: SCRATCHObservable<MetaAction<Boolean>>

    init {
        // Shared once so the five system-notification streams below all map the same source.
        decoratedNotifications = systemNotificationDecorator.decoratedNotificationsObservable.share()
        isMediaPlayerInPip = mediaPlayer.mode().map { it == MediaPlayer.Mode.PIP }.share()
        // A constant action whose result is whatever mediaPlayer.expand() returns.
        expandMediaPlayerAction = SCRATCHObservables.just<MetaAction<Boolean>>(MetaAction<Boolean> {
            mediaPlayer.expand()
        })
        // For example, a count of 3 gives the plural label formatted with 3, while a single
        // notification shows its own title.
        systemNotificationTitle = decoratedNotifications.map { notifications ->
            when (notifications.count) {
                0    -> ""
                1    -> notifications.keyAndNotificationMap.values.first().title
                else -> CoreLocalizedStrings.MENU_NOTIFICATIONS_LABEL_PLURAL.getFormatted(notifications.count)
            }
        }
        // With one notification, a PiP key selects the PiP mask around its title. Any other single
        // notification gives the generic prefix and its title joined by a comma.
        systemNotificationAccessibleDescription = decoratedNotifications.map { notifications ->
            when (notifications.count) {
                0    -> ""
                1    -> {
                    if (notifications.pipNotificationKey != null) {
                        CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MENU_NOTIFICATIONS_PIP_PREFIX_MASK.getFormatted(notifications.keyAndNotificationMap.values.first().title)
                    } else {
                        StringUtils.joinStringsWithCommaSeparator(listOf(
                            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MENU_NOTIFICATIONS_PREFIX.get(),
                            notifications.keyAndNotificationMap.values.first().title
                        ))
                    }
                }
                else -> CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MENU_NOTIFICATIONS_WITH_COUNT_MASK.getFormatted(notifications.count)
            }
        }
        mediaTitleAsAccessibleDescription = mediaTitle.map { CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MENU_NOTIFICATIONS_PIP_PREFIX_MASK.getFormatted(it) }
        // Zero notifications show no image, one shows its kind-specific image, and several show
        // the generic read or unread image.
        systemNotificationImage = decoratedNotifications.map { notifications ->
            when (notifications.count) {
                0    -> MetaButtonEx.Image.NONE
                1    -> notifications.keyAndNotificationMap.values.first().asMetaButtonExImage()
                else -> notifications.asNotificationsMetaButtonExImage()
            }
        }
        systemNotificationIsVisible = decoratedNotifications.map { notifications -> notifications.count > 0 }
        // With more than one notification, the action opens the panel and marks every key seen.
        // With zero or one, the key from determineNotificationKey is opened directly only when
        // hasIntentIndex contains it. Otherwise the panel opens and nothing is marked seen.
        systemNotificationAction = decoratedNotifications.map { notifications ->
            when {
                notifications.count > 1                      -> openNotificationMenuAction(notifications.keyAndNotificationMap.keys)
                else                                         -> {
                    val notificationKey: String? = determineNotificationKey(notifications)
                    val allowedNotifications = notifications.hasIntentIndex
                    if (allowedNotifications.contains(notificationKey)) {
                        // A null key yields no action here, so the panel action is used instead.
                        val action = notificationKey?.asMetaAction(systemNotificationDecorator)
                        action ?: openNotificationMenuAction(emptySet<String>())
                    } else {
                        openNotificationMenuAction(emptySet<String>())
                    }
                }
            }
        }
    }

    // Priority: low battery, network error, PiP, system update, then a single notification that has an intent.
    private fun determineNotificationKey(notifications: DecoratedSystemNotifications): String? {
        val key: String?

        if (notifications.lowBatteryNotificationKey != null) {
            key = notifications.lowBatteryNotificationKey
        } else if (notifications.networkErrorNotificationKey != null) {
            key = notifications.networkErrorNotificationKey
        } else if (notifications.pipNotificationKey != null) {
            key = notifications.pipNotificationKey
        } else if (notifications.systemUpdateNotificationKey != null) {
            key = notifications.systemUpdateNotificationKey
        } else {
            // When no special key is set, a key comes back only for exactly one notification whose
            // hasIntent is true. Any other case returns null.
            key = if (notifications.count == 1 && notifications.keyAndNotificationMap.values.first().hasIntent) {
                notifications.keyAndNotificationMap.keys.first()
            } else {
                null
            }
        }
        return key
    }

    private fun openNotificationMenuAction(notificationIds: Set<String?>): MetaAction<Boolean> {
        return MetaAction<Boolean> {
            val intent = Intent("com.android.tv.action.OPEN_NOTIFICATIONS_PANEL")
            // Android requires FLAG_ACTIVITY_NEW_TASK for startActivity from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            FibeRemoteApplication.getInstance().baseContext.startActivity(intent)

            // Ids are marked seen only after the panel is started. Null ids are skipped, and an
            // empty set marks nothing.
            for(notificationId in notificationIds){
                notificationId?.let { notificationId -> systemNotificationDecorator.markNotificationAsSeen(notificationId) }
            }
            SCRATCHPromise.resolved<Boolean>(true)
        }
    }
}
