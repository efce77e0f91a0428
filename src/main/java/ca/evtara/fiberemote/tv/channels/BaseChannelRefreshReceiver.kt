/*
 * Broadcast receiver that, on Android O or later and only on a TV device, resynchronizes its
 * channel row and then schedules the next refresh, using the interval carried in the intent when
 * one is present.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import ca.evtara.fiberemote.FibeRemoteApplication

abstract class BaseChannelRefreshReceiver: BroadcastReceiver() {
    abstract val row: ChannelRowProvider.Row

    /**
     * Synchronization uses the application context from the singleton rather than the context
     * passed to onReceive.
     */
    private val fibeContext get() = FibeRemoteApplication.getInstance().applicationContext

    companion object {
        private const val EXTRA_REFRESH_INTERVAL_SECONDS = "EXTRA_REFRESH_INTERVAL_SECONDS"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The use of channels is only supported on Build.VERSION_CODES.O+ and only on TV Device
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && FibeRemoteApplication.getInstance().isCurrentDeviceTv() && context != null) {
            // Synchronize with data source.
            row.synchronize(fibeContext, false)

            // Schedule the next synchronization.
            val refreshIntervalSeconds = intent?.getLongExtra(EXTRA_REFRESH_INTERVAL_SECONDS, -1)

            // -1 is the default when the extra is missing, so both a missing interval and a null
            // intent lead to scheduleRefreshIn with null.
            if (refreshIntervalSeconds != null && refreshIntervalSeconds != -1L) {
                row.scheduleRefreshIn(refreshIntervalSeconds, context)
            }
            else {
                row.scheduleRefreshIn(null, context)
            }
        }
    }
}
