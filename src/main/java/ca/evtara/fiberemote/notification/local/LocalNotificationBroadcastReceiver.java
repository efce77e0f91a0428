/*
 * Turns a fired alarm broadcast into a visible system notification. The scheduler builds its
 * broadcast with createScheduleNotificationIntent, which packs the ID, route, title and message
 * into extras. When the alarm fires, onReceive checks the action prefix and reads those extras
 * back. presentSystemNotification then posts a notification whose tap opens BootstrapActivity with
 * the route as its data URI.
 */
package ca.evtara.fiberemote.notification.local;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.notification.AndroidNotificationUtils;
import ca.virginmobile.tv.android.R;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String SCHEDULE_ACTION = "SCHEDULE_ACTION";
    private static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    private static final String EXTRA_NOTIFICATION_ROUTE = "EXTRA_NOTIFICATION_ROUTE";
    private static final String EXTRA_NOTIFICATION_TITLE = "EXTRA_NOTIFICATION_TITLE";
    private static final String EXTRA_NOTIFICATION_MESSAGE = "EXTRA_NOTIFICATION_MESSAGE";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Only the prefix is compared, because the notification ID follows it in the action. A
        // null action or any other action is ignored.
        if (action != null && action.startsWith(SCHEDULE_ACTION)) {
            presentSystemNotification(
                    context,
                    intent.getStringExtra(EXTRA_NOTIFICATION_ID),
                    intent.getStringExtra(EXTRA_NOTIFICATION_ROUTE),
                    intent.getStringExtra(EXTRA_NOTIFICATION_TITLE),
                    intent.getStringExtra(EXTRA_NOTIFICATION_MESSAGE)
            );
        }
    }

    @NonNull
    public static Intent createScheduleNotificationIntent(final Context context,
                                                           final String notificationId,
                                                           final String route,
                                                           final String title,
                                                           final String message) {
        final Intent intent = new Intent(context, LocalNotificationBroadcastReceiver.class);
        // Appending the ID makes the action unique per notification: for example, ID "42" gives
        // "SCHEDULE_ACTION42". Android matches PendingIntents by action but not by extras, so
        // without this every notification would share one PendingIntent.
        intent.setAction(SCHEDULE_ACTION + notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_NOTIFICATION_ROUTE, route);
        intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
        intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, message);

        return intent;
    }

    private void presentSystemNotification(final Context context,
                                            final String notificationId,
                                            final String route,
                                            final String title,
                                            final String message) {
        // Uses the reminders channel ID. BigTextStyle shows the full message when expanded,
        // DEFAULT_ALL applies the default sound, vibration and lights, and auto-cancel removes the
        // notification once tapped.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AndroidNotificationUtils.Companion.remindersNotificationId())
                .setContentIntent(createPendingIntent(context, route))
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_push_notifications)
                .setColor(ContextCompat.getColor(context, R.color.notifications))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);

        final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The ID's hashCode is the notification ID. A repeat for the same ID replaces the shown
        // notification, and the scheduler's dismissPresentedNotification cancels it with the same
        // hash. notificationId must be non-null here.
        notificationManagerCompat.notify(notificationId.hashCode(), builder.build());
    }

    private PendingIntent createPendingIntent(final Context context, final String route) {
        final Intent intent = new Intent(context, BootstrapActivity.class);

        // The route becomes the intent's data, which counts in PendingIntent matching, so
        // different routes get separate PendingIntents even though all use request code 0.
        intent.setData(Uri.parse(route));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT refreshes any existing PendingIntent for the same route.
        // FLAG_IMMUTABLE only exists from API 23, so it is added only there.
        return PendingIntent.getActivity(
                context,
                0,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
