/*
 * Posts and cancels TV-styled notifications on a single high-importance channel that is created on
 * first use. Both public methods do nothing below API 26, and each call looks up the notification
 * manager from the application context. showNotification adds an optional content intent and the
 * platform TV extender, loaded by reflection, then posts under the caller's id, which
 * dismissNotification later cancels.
 */
package ca.evtara.fiberemote.tv.notifications

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.core.CoreLocalizedStrings

/**
 * Displays a notification on screen using the android tv notifications framework
 */
object TvNotificationDispatcher {
    @SuppressLint("PrivateApi")
    fun showNotification(id: Int, title: String, message: String, drawableRes: Int, contentPendingIntent: Intent?, isOngoing: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return //notification channels require SDK 26
        }

        // Checked on every call, so a channel removed since the last call is recreated.
        if (!isNotificationChannelCreated()) {
            createNotificationChannel()
        }

        val context = FibeRemoteApplication.getInstance().applicationContext
        try {
            val builder = Notification.Builder(context, CHANNEL_ID)

            if (contentPendingIntent != null) {
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
                // The notification id doubles as the request code, so each id gets its own
                // PendingIntent; FLAG_UPDATE_CURRENT makes a repeat with the same id replace that
                // intent's extras.
                val contentIntent = PendingIntent.getActivity(context, id, contentPendingIntent, flag)
                builder.setContentIntent(contentIntent)
            }

            // The TV extender is created from its class name; if loading, access or instantiation
            // fails, the exception is printed and no notification is posted.
            builder
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(drawableRes)
                .setCategory(Notification.CATEGORY_STATUS)
                .setOngoing(isOngoing)
                .extend(
                    Class.forName("android.app.Notification\$TvExtender")
                        .getDeclaredConstructor()
                        .newInstance() as Notification.Extender
                )

            // Posting again with an id that is already shown updates that notification in place.
            getNotificationManager().notify(id, builder.build())
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
    }

    fun dismissNotification(id: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return //notification channels require SDK 26
        }

        // A cancel is attempted only while the channel exists; the id must match the one given to
        // showNotification.
        if (isNotificationChannelCreated()) {
            val manager = getNotificationManager()
            manager.cancel(id)
        }
    }

    private fun getNotificationManager(): NotificationManager {
        return FibeRemoteApplication.getInstance().applicationContext
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val manager = getNotificationManager()
        // The id must stay equal to CHANNEL_ID, or isNotificationChannelCreated will not find the
        // channel and will recreate it each time.
        val notificationChannel = NotificationChannel(
            CHANNEL_ID,
            CoreLocalizedStrings.TV_NOTIFICATION_CHANNEL.get(),
            NotificationManager.IMPORTANCE_HIGH
        )
        manager.createNotificationChannel(notificationChannel)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun isNotificationChannelCreated(): Boolean {
        val manager = getNotificationManager()
        val channels = manager.notificationChannels
        // Matches on id only, so a channel with this id but other settings still counts as
        // created.
        return channels.map { it.id }.contains(CHANNEL_ID)
    }

    /**
     * Shared by channel creation, lookup and every notification built here.
     */
    private const val CHANNEL_ID = "tvNotifications"
}
