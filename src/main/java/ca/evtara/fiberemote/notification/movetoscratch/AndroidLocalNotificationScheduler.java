/*
 * Schedules, cancels and queries local notifications through the Android AlarmManager. Each
 * notification maps to one broadcast PendingIntent built from LocalNotificationBroadcastReceiver's
 * schedule intent, so whether that PendingIntent exists is the record of whether the notification
 * is scheduled. Scheduling and cancelling push an event into a shared subject, and
 * isNotificationScheduled rechecks existence on each event. When the alarm fires, the receiver
 * posts the notification, which dismissPresentedNotification can remove.
 */
package ca.evtara.fiberemote.notification.movetoscratch;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.notification.local.LocalNotificationBroadcastReceiver;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.TimeUnit;

public class AndroidLocalNotificationScheduler implements SCRATCHLocalNotificationScheduler {

    private final Context context;
    /**
     * Starts with a value so observers of isNotificationScheduled have something to map before any
     * change. Each schedule or cancel emits again so they recheck.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> scheduledLocalNotificationsChanged = SCRATCHObservables.behaviorSubject(
            SCRATCHNoContent.sharedInstance());

    public AndroidLocalNotificationScheduler(final Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> scheduleNotification(final SCRATCHLocalNotification notification) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent for this notification and creates a
        // fresh one, so rescheduling carries the current title, message and route.
        final PendingIntent pendingIntent = createAlarmPendingIntent(
                notification,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarmManager != null && pendingIntent != null) {
            long alarmTimeInMillis = notification.getScheduledDate().toEpochMilliseconds();
            long repeatingIntervalInMillis = TimeUnit.SECONDS.toMillis(notification.getRepeatingIntervalInSec());
            // The interval comes in seconds: 3600 becomes 3,600,000 ms and sets a repeating alarm.
            // Zero or less means a single exact alarm at the scheduled time.
            if (repeatingIntervalInMillis > 0) {
                alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        alarmTimeInMillis,
                        repeatingIntervalInMillis,
                        pendingIntent
                );
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
                } else {
                    // Android 12 devices require Alarm's permission to set exact alarms
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTimeInMillis, pendingIntent);
                    } else {
                        // Cancelling the just-created PendingIntent stops FLAG_NO_CREATE lookups
                        // from finding it, so isNotificationScheduled reports false for a
                        // notification that could not be set.
                        pendingIntent.cancel();
                        scheduledLocalNotificationsChanged();
                        return SCRATCHObservables.justFalse();
                    }
                }
            }
            scheduledLocalNotificationsChanged();
            return SCRATCHObservables.justTrue();
        } else {
            return SCRATCHObservables.justFalse();
        }
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> cancelScheduledNotification(final SCRATCHLocalNotification notification) {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a notification never
        // scheduled, or already cancelled, yields false.
        final PendingIntent pendingIntent = createAlarmPendingIntent(
                notification,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_NO_CREATE);

        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
            // The PendingIntent itself is cancelled as well as the alarm, so later existence
            // checks no longer find it.
            pendingIntent.cancel();
            scheduledLocalNotificationsChanged();
            return SCRATCHObservables.justTrue();
        } else {
            return SCRATCHObservables.justFalse();
        }
    }

    @NonNull
    @Override
    public SCRATCHObservable<Boolean> isNotificationScheduled(final SCRATCHLocalNotification notification) {
        final int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_NO_CREATE;

        // Each change event re-runs the existence lookup, so the result follows schedule and
        // cancel calls made through this instance.
        return scheduledLocalNotificationsChanged.map(aVoid ->
                        createAlarmPendingIntent(notification, pendingIntentFlag) != null
                );

    }

    @Override
    public void dismissPresentedNotification(SCRATCHLocalNotification notification) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Uses the same hashCode of the unique ID that LocalNotificationBroadcastReceiver
            // passes to notify, so it removes that notification if it is showing.
            notificationManager.cancel(notification.getUniqueId().hashCode());
        }
    }

    private PendingIntent createAlarmPendingIntent(final SCRATCHLocalNotification notification,
                                                    final int pendingIntentFlag) {
        final Intent intent = LocalNotificationBroadcastReceiver.createScheduleNotificationIntent(
                context,
                notification.getUniqueId(),
                notification.getAction().getRoute(),
                notification.getTitle(),
                notification.getMessage()
        );
        // All notifications share request code 0; they stay distinct only because the intent's
        // action includes the unique ID.
        return PendingIntent.getBroadcast(context, 0, intent, pendingIntentFlag);
    }

    private void scheduledLocalNotificationsChanged() {
        scheduledLocalNotificationsChanged.notifyEvent(SCRATCHNoContent.sharedInstance());
    }
}
