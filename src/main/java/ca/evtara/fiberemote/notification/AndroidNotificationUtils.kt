/*
 * Registers the app's two notification channels, download and reminders, on API 26 and newer; on
 * older devices it does nothing. Each creator builds a low-importance channel with a localized
 * name and description, lights in the app's notification colour and vibration. It then hands the
 * channel to the system NotificationManager. The public id functions give the channel ids that
 * posted notifications must reference.
 */
package ca.evtara.fiberemote.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.virginmobile.tv.android.R

class AndroidNotificationUtils {

    companion object {
        /**
         * Safe to call more than once, because the system keeps one channel per id and later calls
         * reuse DOWNLOAD_AND_GO_CHANNEL_ID.
         */
        fun createDownloadAndGoNotificationChannel(context: Context) {
            if (doesSupportNotificationChannels()) {
                val id = downloadAndGoNotificationId()
                val name = CoreLocalizedStrings.ANDROID_DOWNLOAD_NOTIFICATION_CHANNEL_NAME.get()
                val description = CoreLocalizedStrings.ANDROID_DOWNLOAD_NOTIFICATION_CHANNEL_DESCRIPTION.get()
                // Low importance shows the notification without playing a sound.
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(id, name, importance).apply {
                    this.description = description
                    enableLights(true)
                    lightColor = context.getColor(R.color.notifications)
                    enableVibration(true)
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * Same setup as the download channel. Only the id and the localized strings differ.
         */
        fun createRemindersNotificationChannel(context: Context) {
            if (doesSupportNotificationChannels()) {
                val id = remindersNotificationId()
                val name = CoreLocalizedStrings.ANDROID_REMINDERS_NOTIFICATION_CHANNEL_NAME.get()
                val description = CoreLocalizedStrings.ANDROID_REMINDERS_NOTIFICATION_CHANNEL_DESCRIPTION.get()
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(id, name, importance).apply {
                    this.description = description
                    enableLights(true)
                    lightColor = context.getColor(R.color.notifications)
                    enableVibration(true)
                }
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        /**
         * NotificationChannel exists only from Android O (API 26), so below that both creators
         * skip all channel work.
         */
        private fun doesSupportNotificationChannels(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        /**
         * These ids must stay stable, because the system treats a changed id as a new channel and
         * keeps the old one.
         */
        fun downloadAndGoNotificationId() = "DOWNLOAD_AND_GO_CHANNEL_ID"

        fun remindersNotificationId() = "REMINDERS_CHANNEL_ID"
    }
}
