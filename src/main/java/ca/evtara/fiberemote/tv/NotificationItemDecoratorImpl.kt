package ca.evtara.fiberemote.tv

import android.content.Intent

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx
import ca.evtara.fiberemote.tv.notifications.DecoratedSystemNotifications
import ca.evtara.fiberemote.tv.notifications.SystemNotification
import ca.evtara.fiberemote.tv.notifications.SystemNotificationDecorator

import com.dralanor.scratch.core.event.SCRATCHPromise

/**
 * Checks the flags in this order and uses the first match. Unseen notifications get the _UNREAD
 * variant of the icon.
 */
fun SystemNotification.asMetaButtonExImage(): MetaButtonEx.Image = when {
    isLowBatteryNotification -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_LOW_BATTERY else MetaButtonEx.Image.NOTIFICATION_LOW_BATTERY_UNREAD
    isNetworkNotification -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_NETWORK_ERROR else MetaButtonEx.Image.NOTIFICATION_NETWORK_ERROR_UNREAD
    isPipNotification -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_PICTURE_IN_PICTURE else MetaButtonEx.Image.NOTIFICATION_PICTURE_IN_PICTURE_UNREAD
    isSystemUpdateNotification -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATION_SYSTEM_UPDATE else MetaButtonEx.Image.NOTIFICATION_SYSTEM_UPDATE_UNREAD
    else -> if (hasBeenSeen) MetaButtonEx.Image.NOTIFICATIONS else MetaButtonEx.Image.NOTIFICATIONS_UNREAD
}


/**
 * Shows the unread icon as long as at least one unseen notification remains.
 */
fun DecoratedSystemNotifications.asNotificationsMetaButtonExImage() = if (unseenIndex.isEmpty())
    MetaButtonEx.Image.NOTIFICATIONS
else
    MetaButtonEx.Image.NOTIFICATIONS_UNREAD


/**
 * The receiver string is the notification key, sent as the "sbn_key" extra in a broadcast limited
 * to the named package.
 */
fun String.asMetaAction(decorator: SystemNotificationDecorator) =
    MetaAction<Boolean> {
        Intent("com.android.tv.action.OPEN_NOTIFICATION")
                .also { it.`package` = "com.google.android.tvrecommendations" }
                .apply { putExtra("sbn_key", this@asMetaAction) }
                .also { FibeRemoteApplication.getInstance().baseContext.sendBroadcast(it) }

        // The notification is marked seen right after sending, and the result always resolves to
        // true whether or not anything receives the broadcast.
        decorator.markNotificationAsSeen(this)

        SCRATCHPromise.resolved(true)
    }
