/*
 * Turns remote battery-level broadcasts into a single low-battery TV notification that is shown or
 * dismissed. applicationPreferences is a lateinit field filled by setupComponent, and it must be
 * injected before a broadcast is handled because handleReceivedIntent reads the threshold from it.
 * The received percentage is compared with that threshold. Show and dismiss use the same fixed
 * notification id, so a dismiss removes the notification shown earlier.
 */
package ca.evtara.fiberemote.tv.remote

import android.content.Context
import android.content.Intent
import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.netflix.InitializedBroadcastReceiver
import ca.evtara.fiberemote.tv.notifications.TvNotificationDispatcher
import ca.virginmobile.tv.android.R

class RemoteBatteryLevelBroadcastReceiver : InitializedBroadcastReceiver() {

    lateinit var applicationPreferences: ApplicationPreferences

    override fun initializedOnReceive(context: Context?, receivedIntent: Intent?) {
        handleReceivedIntent(receivedIntent)
    }

    private fun handleReceivedIntent(receivedIntent: Intent?) {
        // A null intent yields a null action, so it returns here just like any other action. Past
        // this check the intent is non-null.
        if(receivedIntent?.action != ACTION_REMOTE_BATTERY_LEVEL_UPDATE) return;

        // A missing extra counts as 100. With a threshold of 20, 100 > 20 and the notification is
        // dismissed.
        val batteryLevelInPercent = receivedIntent.getIntExtra(EXTRA_BATTERY_LEVEL, 100)
        val batteryThresholdInPercent : Int = applicationPreferences.getInt(FonseApplicationPreferenceKeys.CHICLET_REMOTE_BATTERY_LOW_LEVEL_THRESHOLD_PERCENT)
        // A level exactly at the threshold neither shows nor hides. With a threshold of 15, level
        // 10 shows, 15 keeps the current state and 16 dismisses.
        if (batteryLevelInPercent < batteryThresholdInPercent)
            showNotification()
        else if (batteryLevelInPercent > batteryThresholdInPercent) {
            hideNotification()
        }
    }

    private fun showNotification() {
        val title = CoreLocalizedStrings.TV_REMOTE_LOW_BATTERY_NOTIFICATION_TITLE.get()
        val text = CoreLocalizedStrings.TV_REMOTE_LOW_BATTERY_NOTIFICATION_TEXT.get()
        TvNotificationDispatcher.showNotification(NOTIFICATION_ID, title, text,
                R.drawable.ic_low_battery_active, null, true)
    }

    private fun hideNotification() {
        TvNotificationDispatcher.dismissNotification(NOTIFICATION_ID)
    }

    override fun setupComponent(component: ApplicationComponent) {
        // Injection is skipped when preferences are already set, so repeated setup calls on the
        // same instance inject only once.
        if(!::applicationPreferences.isInitialized)
            component.inject(this)
    }

    companion object {
        const val ACTION_REMOTE_BATTERY_LEVEL_UPDATE = "ca.evtara.chiclet.fibehelper.action.REMOTE_BATTERY_LEVEL_UPDATE"
        const val EXTRA_BATTERY_LEVEL = "ca.evtara.chiclet.fibehelper.extra.BATTERY_LEVEL"

        // 'R','M','B','L' packed into an int
        private const val NOTIFICATION_ID = 1380797506
    }
}
