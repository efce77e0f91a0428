/*
 * Defines the channel-row contract and, in the Row enum, the per-row mechanics behind it. Each Row
 * pairs an interval preference key, a broadcast receiver and a worker class. synchronize and clear
 * enqueue a one-time worker under the row's name. scheduleRefreshIn and cancelPendingRefresh set
 * or cancel an elapsed-realtime alarm that broadcasts to the row's receiver. The worker's input
 * data says whether to clear content and whether the app is going to the background.
 */
package ca.evtara.fiberemote.tv.channels

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.util.Log
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelRefreshReceiver
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelRow
import ca.evtara.fiberemote.tv.channels.defaultchannel.DefaultChannelWorker
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelRefreshReceiver
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelRow
import ca.evtara.fiberemote.tv.channels.watchnextchannel.WatchNextChannelWorker
import kotlin.time.Duration.Companion.seconds

interface ChannelRowProvider {

    val defaultChannelRow: DefaultChannelRow
    val watchNextChannelRow: WatchNextChannelRow

    fun scheduleAllChannels()

    fun synchronizeAllChannels(goingBackground: Boolean)

    fun stopSynchronization()

    enum class Row(val intervalKey: IntegerApplicationPreferenceKey,
                   private val receiverClass: Class<*>,
                   private val workRequestClass: Class<out ListenableWorker>) {
        DEFAULT(
                intervalKey = FonseApplicationPreferenceKeys.ANDROID_TV_CHANNEL_DEFAULT_REFRESH_INTERVAL_SECONDS,
                receiverClass = DefaultChannelRefreshReceiver::class.java,
                workRequestClass = DefaultChannelWorker::class.java
        ),
        WATCH_NEXT(
                intervalKey = FonseApplicationPreferenceKeys.ANDROID_TV_CHANNEL_PLAY_NEXT_REFRESH_INTERVAL_SECONDS,
                receiverClass = WatchNextChannelRefreshReceiver::class.java,
                workRequestClass = WatchNextChannelWorker::class.java
        );

        fun synchronize(context: Context, goingBackground: Boolean) = enqueueWorker(context, false, goingBackground)

        fun clear(context: Context) = enqueueWorker(context, true, false)

        // enqueueUniqueWork with REPLACE under the enum name keeps at most one queued worker per
        // row. For example, calling clear on DEFAULT after synchronize cancels the pending
        // synchronize and runs only the clear.
        private fun enqueueWorker(context: Context, clearContent: Boolean, goingBackground: Boolean) {
            // The work waits until the device is charging; it does not run before then.
            val constraints = Constraints.Builder()
                    .setRequiresCharging(true)
                    .build()

            val request = OneTimeWorkRequest.Builder(workRequestClass)
                    .setConstraints(constraints)
                    .setInputData(Data.Builder()
                            .putBoolean("KEY_CLEAR_CONTENT", clearContent)
                            .putBoolean("KEY_GOING_BACKGROUND", goingBackground)
                            .build())
                    .build()

            Log.d("ChannelWorker", "Enqueue work for $name")
            WorkManager.getInstance(context).enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
        }

        fun scheduleRefreshIn(seconds: Long?, context: Context) {
            // Returns without scheduling when no AlarmManager is available.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            // A null interval falls back to 500 seconds.
            val secs: Long = seconds ?: 500

            // The receiver gets the interval it was scheduled with as an extra.
            val intent = refreshReceiverIntent(context).apply { putExtra("EXTRA_REFRESH_INTERVAL_SECONDS", secs) }
            // The same receiver intent and request code 0 always yield the same PendingIntent for
            // a row, and FLAG_UPDATE_CURRENT refreshes its interval extra. FLAG_IMMUTABLE is added
            // only on API 23 and above, where it exists.
            val operation = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }
            )
            // Clears any earlier alarm for this row, so only one refresh is pending.
            alarmManager.cancel(operation)
            // ELAPSED_REALTIME counts from boot and does not wake a sleeping device; 500 seconds
            // becomes 500000 ms added to now. On API 19 and above, set may deliver the alarm later
            // than requested.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + secs.seconds.inWholeMilliseconds, operation)
        }

        fun cancelPendingRefresh(context: Context) {
            val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return

            // PendingIntent matching ignores extras, so this intent without the interval extra
            // still matches the alarm set in scheduleRefreshIn and cancels it.
            alarmManager.cancel(
                    PendingIntent.getBroadcast(
                            context,
                            0,
                            refreshReceiverIntent(context),
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            } else {
                                PendingIntent.FLAG_UPDATE_CURRENT
                            }
                    )
            )
        }

        // An explicit intent aimed at this row's receiver class.
        private fun refreshReceiverIntent(context: Context)= Intent(context, receiverClass)

    }
}
