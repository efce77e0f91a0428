/*
 * Re-queues the local notification rescheduling worker after boot, after an app update and, on API
 * 31 and newer, after the exact-alarm permission state changes, so stored notifications get
 * scheduled again.
 */
package ca.evtara.fiberemote.notification.local

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class RescheduleLocalNotificationBroadcastReceiver : BroadcastReceiver() {
    private val expectedActions: List<String> = buildList {
        add(Intent.ACTION_BOOT_COMPLETED)
        add(Intent.ACTION_MY_PACKAGE_REPLACED)
        // This action constant exists only from Android S (API 31).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            add(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)
        }
    }
    private val uniqueWorkName: String = "RescheduleLocalNotification"

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast delivered to this receiver is ignored.
        if (intent.action !in expectedActions) {
            return
        }

        // With KEEP, this request is dropped while work with the same unique name is still pending
        // or running, so a burst of broadcasts yields one pass.
        WorkManager.getInstance(context).enqueueUniqueWork(
            uniqueWorkName,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(RescheduleLocalNotificationWorker::class.java)
        )
    }
}
