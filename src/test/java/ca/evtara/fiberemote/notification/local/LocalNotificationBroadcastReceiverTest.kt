/*
 * Calls the local notification receiver directly, first with an unrelated action, which posts
 * nothing. It then passes the intent the receiver's own factory builds for a scheduled reminder
 * and reads back the posted notification through the NotificationManager shadow.
 */
package ca.evtara.fiberemote.notification.local

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalNotificationBroadcastReceiverTest {
    @Test
    fun scheduledReminderAlarmPostsTheReminderNotification() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        val receiver = LocalNotificationBroadcastReceiver()

        receiver.onReceive(context, Intent("SOMETHING_ELSE"))
        assertEquals(0, manager.size())

        val intent = LocalNotificationBroadcastReceiver.createScheduleNotificationIntent(
            context, "reminder-42", "fonse://epg", "Show starts", "Your show starts in 5 minutes")
        // The action is the fixed prefix followed by the reminder id, so each reminder gets its
        // own action.
        assertEquals("SCHEDULE_ACTIONreminder-42", intent.action)
        receiver.onReceive(context, intent)

        // The notification is posted under the hashCode of the reminder id, so a repeat of the
        // same id replaces it rather than adding another.
        val notification = manager.getNotification("reminder-42".hashCode())
        assertNotNull(notification)
        assertEquals("REMINDERS_CHANNEL_ID", notification.channelId)
        assertEquals("Show starts", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Your show starts in 5 minutes", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        // The shadow exposes the Intent held by the content PendingIntent, which targets
        // BootstrapActivity and carries the deep link as its data.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals("fonse://epg", opened.dataString)
        assertEquals(ca.evtara.fiberemote.boot.BootstrapActivity::class.java.name, opened.component!!.className)
    }
}
