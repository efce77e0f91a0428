package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/** Job 30 from the program's start (phone) against the stand-in backend (job 13 in PlaybackJobsTest). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class RemindersJobTest {

    /** A field's value in a JSON answer (the first one). */
    static String field(String json, String name) {
        java.util.regex.Matcher value = java.util.regex.Pattern.compile("\"" + name + "\": \"?([^\",]*)").matcher(json);
        assertTrue(json, value.find());
        return value.group(1);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job30_reminderSetOnAProgrammeToComeNotifiesAndIsListedInTheSettings() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Start.mainProcess(app);
        // The host lets the app set exact alarms.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ContentJobsTest.phone(null);
        // The next programme on CBMT that the account's parental control shows, from the stand-in's guide.
        String airing = "\"endTime\": \"" + java.time.Instant.now() + "\"";
        do {
            java.time.Instant at = java.time.Instant.parse(field(airing, "endTime"));
            airing = backend("epg/v3/byBlockVersion/schedules?callSign=CBMT&startTime=" + at + "&endTime=" + at.plusSeconds(1));
        } while (field(airing, "rating").equals("18+") || java.time.Instant.parse(field(airing, "startTime")).isBefore(java.time.Instant.now().plusSeconds(1800)));
        String title = field(airing, "title");
        // Its card opens from its link, as the guide opens it.
        String route = ca.evtara.fiberemote.core.route.RouteUtil.createScheduleItemCardRoute(field(airing, "programId"), "CBMT",
                com.dralanor.scratch.kompat.datetime.KompatInstant.fromEpochMilliseconds(java.time.Instant.parse(field(airing, "startTime")).toEpochMilli()),
                Long.parseLong(field(airing, "duration")) / 60, false, null, title, null, null, false);
        Intent link = new Intent(app, ca.evtara.fiberemote.boot.BootstrapActivity.class).putExtra("route", route);
        Activity home = Start.launch(Start.awaitStartedActivity(Robolectric.buildActivity(ca.evtara.fiberemote.boot.BootstrapActivity.class, link).setup().get()));
        String remind = CoreLocalizedStrings.BUTTON_REMINDER.get();
        idleUntil(() -> card(home.getWindow().getDecorView(), remind) != null && screen(home).contains(title));
        // Job 21: once its sections are in, the card reads its description in its summary and its details, no third time.
        androidx.recyclerview.widget.RecyclerView sections = home.findViewById(ca.virginmobile.tv.android.R.id.card_container)
                .findViewById(ca.virginmobile.tv.android.R.id.recycler_view);
        android.widget.TextView description = home.findViewById(ca.virginmobile.tv.android.R.id.card_summary_description);
        idleUntil(() -> sections.getAdapter().getItemCount() > 3 && description.length() > 0);
        assertEquals(screen(home).toString(), 2, screen(home).stream().filter(description.getText().toString()::equals).count());
        // Its description reads over any poster, under the card's scrim.
        assertTrue(CardJobsTest.contrastOverScrim(home.findViewById(ca.virginmobile.tv.android.R.id.card_container)
                .findViewById(ca.virginmobile.tv.android.R.id.gradient), sections, description) >= 4.5);
        card(home.getWindow().getDecorView(), remind).performClick();

        // The app asks whether it may notify, then asks the system: the user allows both.
        String allow = CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_ALLOW_BUTTON_TEXT.get();
        Supplier<View> allowButton = () -> ShadowDialog.getLatestDialog() == null ? null
                : card(ShadowDialog.getLatestDialog().getWindow().getDecorView(), allow);
        idleUntil(() -> allowButton.get() != null);
        allowButton.get().performClick();
        idleUntil(() -> org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(android.Manifest.permission.POST_NOTIFICATIONS));
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        home.onRequestPermissionsResult(4, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, new int[] {0});

        // The reminder's alarm goes off: its notification names the programme.
        org.robolectric.shadows.ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AlarmManager.class));
        idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
        // The device restarts, which clears its alarms: the app's boot receiver schedules the reminder again.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        app.getSystemService(android.app.AlarmManager.class).cancel(reminder.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Supplier<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> rescheduled = () -> alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.getTriggerAtMs() == reminder.getTriggerAtMs()).findFirst().orElse(null);
        idleUntil(() -> rescheduled.get() != null);
        alarms.fireAlarm(rescheduled.get());
        org.robolectric.shadows.ShadowNotificationManager notificationManager = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.NotificationManager.class));
        idleUntil(() -> notificationManager.size() > 0);
        List<android.app.Notification> notifications = notificationManager.getAllNotifications();
        assertEquals(1, notifications.size());
        assertTrue(notifications.get(0).extras.toString(), notifications.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString().contains(title));

        // Its card's Record opens the recording options over the card, their rows below their own header.
        card(home.getWindow().getDecorView(), CoreLocalizedStrings.BUTTON_RECORD.get()).performClick();
        idleUntil(() -> home.findViewById(ca.virginmobile.tv.android.R.id.card_recording_root) != null);
        View options = home.findViewById(ca.virginmobile.tv.android.R.id.header_with_content);
        android.graphics.Rect back = new android.graphics.Rect(), rows = new android.graphics.Rect();
        assertTrue(options.findViewById(ca.virginmobile.tv.android.R.id.header_button_back).getGlobalVisibleRect(back)
                && options.findViewById(ca.virginmobile.tv.android.R.id.card_recording_root).getGlobalVisibleRect(rows) && back.bottom <= rows.top);

        // The reminders settings list it.
        Activity settings = ContentJobsTest.phone("volt://settings/reminders");
        idleUntil(() -> screen(settings).contains(title));
        assertTrue(screen(settings).toString(), screen(settings).contains(title));
        // Its one-line schedule reads to its end, the reminder's date and time (the mask's words may give way).
        android.widget.TextView scheduled = settings.findViewById(ca.virginmobile.tv.android.R.id.scheduled_time);
        String text = scheduled.getText().toString();
        int date = CoreLocalizedStrings.REMINDER_SCHEDULED_DATE_TIME_MESSAGE_MASK.getFormatted("", "").length() - 1;
        android.text.Layout line = scheduled.getLayout();
        assertTrue(text, line.getLineEnd(0) == text.length() && line.getEllipsisStart(0) + line.getEllipsisCount(0) <= date);
        // Its Delete sits at the row's middle.
        View listed = (View) scheduled.getParent().getParent();
        android.graphics.Rect row = new android.graphics.Rect(), delete = new android.graphics.Rect();
        assertTrue(listed.getGlobalVisibleRect(row) && find(listed, ca.evtara.fiberemote.view.TintedStateButton.class)
                .findViewById(ca.virginmobile.tv.android.R.id.tinted_button_image).getGlobalVisibleRect(delete) && Math.abs(row.centerY() - delete.centerY()) <= 1);
    }
}
