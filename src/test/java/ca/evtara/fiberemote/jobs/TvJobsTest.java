/*
 * Drives the TV build through its notifications listing, recordings and storage pages, core-raised
 * alerts, dialogs and toasts, the remote battery notice and the memory-based auto-restart,
 * checking what each one shows or reports. Most tests build MainTvActivity, wait on
 * Start.awaitInitialization, and reach into the core through
 * EnvironmentFactory.currentEnvironment; job44 only waits on initialization. With the main looper
 * paused, until is the shared wait, and other test classes reuse it: it idles the looper and
 * sleeps until a condition holds. settle runs after each test, and events reads an analytics
 * inspector page by page.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.AnalyticsServiceInspector;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaDescriptiveAlertImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;
import ca.evtara.fiberemote.tv.DescriptiveAlertActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment;
import ca.evtara.fiberemote.tv.notifications.DecoratedSystemNotifications;
import ca.evtara.fiberemote.tv.notifications.SystemNotificationListenerService;
import ca.evtara.fiberemote.tv.page.PanelsPageTvActivity;
import ca.evtara.fiberemote.tv.remote.RemoteBatteryLevelBroadcastReceiver;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32, 38 and 44 from the TV start: notifications section, alerts/dialogs/toasts, remote battery. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class TvJobsTest {

    /** The application's calls still under way end with it, before the next test's application starts. */
    @After
    public void settle() {
        // Sixty rounds of ContentJobsTest.idle bound how long leftover work gets before the next
        // test's application starts.
        for (int i = 0; i < 60; i++) {
            ContentJobsTest.idle();
        }
    }

    // The one-argument form waits at most 10 seconds.
    static void until(BooleanSupplier condition) {
        until(condition, 10);
    }

    static void until(BooleanSupplier condition, int seconds) {
        // Each round idles 10 seconds of scheduled looper time, then sleeps 100 ms of real time so
        // background threads can post their results; seconds * 10 rounds bounds the wait, so 20
        // gives 200 rounds, about 20 seconds. until returns silently when time runs out, so the
        // caller's own assert reports the failure.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A final idle runs whatever the last round, or the condition being met, left posted, so
        // callers read settled state.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** The events an attached inspector has seen, page after page. */
    static List<AnalyticsEvent> events(AnalyticsServiceInspector inspector) {
        List<AnalyticsEvent> events = new ArrayList<>();
        Pager.PageDataIterator<AnalyticsEvent> pages = inspector.eventsPager().pageDataIterator();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        AtomicInteger received = new AtomicInteger();
        pages.onNextPageReceived().subscribe(subscriptions, page -> { events.addAll(page.getItems()); received.incrementAndGet(); });
        // next() asks for one page, and the loop asks again only once the subscriber has counted a
        // page for each earlier request (received equals i). At i = 0 received is 0, and a page
        // delivered at once makes it 1 for i = 1. The loop stops when there are no more pages,
        // when a page doesn't arrive at once, or after 1000 pages.
        for (int i = 0; i < 1000 && pages.hasNext() && received.get() == i; i++) {
            pages.next();
        }
        // Cancelling stops any later pages from adding to the returned list.
        subscriptions.cancel();
        return events;
    }

    /** The system's TV notifications provider, as the host offers it. */
    public static class HostTvNotifications extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query returns the same two rows, whatever the uri or projection: one with a
            // tag and a content intent, and one with neither. Insert, update and delete change
            // nothing.
            MatrixCursor cursor = new MatrixCursor(new String[]{"sbn_key", "tag", "has_content_intent", "title"});
            cursor.addRow(new Object[]{"0|com.example.updates|7|null|1000", "update", 1, "System update ready"});
            cursor.addRow(new Object[]{"0|com.example.mail|3|null|1000", "", 0, "New mail"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void job32_tvNotificationsAreListedFromTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The listener setting names the system's TV recommendations service, and the provider is
        // registered under the host's notification authority before the service connects.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                "com.google.android.tvrecommendations/com.google.android.tvrecommendations.NotificationsService");
        Robolectric.buildContentProvider(HostTvNotifications.class).create("com.android.tv.notifications.NotificationContentProvider");

        // The service is created and connected by hand, and its decorator is waited for because it
        // is not set at once.
        SystemNotificationListenerService service = Robolectric.buildService(SystemNotificationListenerService.class).create().get();
        service.onListenerConnected();
        AtomicReference<DecoratedSystemNotifications> listed = new AtomicReference<>();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        until(() -> service.systemNotificationDecorator != null);
        service.systemNotificationDecorator.getDecoratedNotificationsObservable().subscribe(subscriptions, listed::set);
        // Both rows must be listed, both unseen, and the key of the row with has_content_intent 1
        // must be in the has-intent index.
        until(() -> listed.get() != null && listed.get().getCount() == 2);
        subscriptions.cancel();
        assertEquals(2, listed.get().getCount());
        assertEquals(2, listed.get().getUnseenIndex().size());
        assertTrue(listed.get().getHasIntentIndex().contains("0|com.example.updates|7|null|1000"));
    }

    @Test
    public void job22_tvRecordingsRowsShowTheirTitlesBeforeTheirCountsAndTheStorageItsHours() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The recordings menu entry must be on screen before the section intent is sent; this test
        // waits up to 30 seconds at each step.
        until(() -> LiveTvJobsTest.screen(tv.get()).contains(CoreLocalizedStrings.MENU_RECORDINGS_LABEL.get()), 30);
        tv.newIntent(MainTvActivity.newIntent(tv.get(), NavigationSection.RECORDINGS));
        String recent = CoreLocalizedStrings.RECORDINGS_TAB_RECENT_RECORDINGS.get();
        until(() -> PlatformJobsTest.find(tv.get().getWindow().getDecorView(), recent) != null, 30);
        View title = PlatformJobsTest.find(tv.get().getWindow().getDecorView(), recent);
        View count = ((View) title.getParent()).findViewById(R.id.dynamic_panel_header_link);
        // The tab title must be laid out with a width and end at or before the count's left edge,
        // so the title comes first without overlapping.
        assertTrue(title.getWidth() + " px, count at " + count.getLeft(), title.getWidth() > 0 && title.getRight() <= count.getLeft());
        // The storage tab's page lists each resolution's recording hours one under another.
        // A targeted customer message may open once its data arrives, before the storage page that the click starts.
        ((View) PlatformJobsTest.find(tv.get().getWindow().getDecorView(), CoreLocalizedStrings.RECORDINGS_TAB_PVR_INFO.get()).getParent().getParent()).performClick();
        // Passing the class skips other started activities, such as a customer message.
        android.app.Activity storage = Start.launch(Start.awaitStartedActivity(tv.get(), PanelsPageTvActivity.class));
        AtomicReference<TextView> hd = new AtomicReference<>();
        // The text view is looked up again in each round because the storage page's views appear
        // only once its data is bound; the reference carries the last one found to the assert.
        until(() -> { hd.set(storage.findViewById(R.id.hd_remaining_hours_text)); return hd.get() != null && hd.get().length() > 0; }, 30);
        // The UHD row's bottom at or above the HD row's top puts UHD above HD.
        assertTrue(((View) hd.get().getParent()).findViewById(R.id.uhd_remaining_hours_text).getBottom() <= hd.get().getTop());
    }

    @Test
    public void job38_descriptiveAlertConfirmationDialogAndToastShowTheirTexts() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainTvActivity> mainController = Robolectric.buildActivity(MainTvActivity.class).setup();
        MainTvActivity main = mainController.get();
        assertFalse(Start.awaitInitialization().hasErrors());

        // A descriptive alert, asked for by the core, opens its screen with its title and message.
        EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService().displayDescriptiveAlert(
                new MetaDescriptiveAlertImpl.Builder().title("Critics").message("Fresh, 92%", MetaDescriptiveAlert.TextType.PLAIN).build());
        // A targeted customer message may have opened before it, once its data arrived.
        Intent started = Start.awaitStartedActivity(main, DescriptiveAlertActivity.class);
        assertEquals(DescriptiveAlertActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is only recorded, so it is built into a controller of its own and set
        // up.
        ActivityController<DescriptiveAlertActivity> alertController = Robolectric.buildActivity(DescriptiveAlertActivity.class, started).setup();
        DescriptiveAlertActivity alert = alertController.get();
        // The message is waited for because the alert's texts are bound after setup.
        until(() -> "Fresh, 92%".contentEquals(((TextView) alert.findViewById(R.id.message)).getText()));
        assertEquals("Critics", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        assertEquals("Fresh, 92%", ((TextView) alert.findViewById(R.id.message)).getText().toString());

        // Back on the main screen, a confirmation dialog shows on it.
        mainController.pause();
        // Main is paused before the alert is torn down and then resumed, so the confirmation is
        // asked for while main is the resumed screen.
        alertController.pause().stop().destroy();
        mainController.resume();
        EnvironmentFactory.currentEnvironment.provideMetaUserInterfaceService().askConfirmation(
                EnvironmentFactory.currentEnvironment.provideMetaConfirmationDialogFactory().newLogoutConfirmationDialog());
        // The confirmation shows as a fragment tagged dialog on the main activity.
        until(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof TvMetaConfirmationDialogFragment);
        TextView title = dialog.getView().findViewById(R.id.title);
        // Only a non-empty title is checked, since the logout text comes from localized strings.
        assertFalse(title.getText().toString().isEmpty());

        // A toast made by the core shows its message.
        EnvironmentFactory.currentEnvironment.provideToaster().make(new StringToastImpl("Recording scheduled", Toast.Style.INFO));
        // The toast is waited for because the toaster posts it to the main looper.
        until(() -> ShadowToast.shownToastCount() > 0);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("Recording scheduled", message.getText().toString());
    }

    @Test
    public void job44_lowRemoteBatteryShowsTheNoticeAndAFullOneHidesIt() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Start.awaitInitialization().hasErrors());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The receiver is called directly, with the level as an extra.
        RemoteBatteryLevelBroadcastReceiver receiver = new RemoteBatteryLevelBroadcastReceiver();

        receiver.onReceive(app, new Intent(RemoteBatteryLevelBroadcastReceiver.ACTION_REMOTE_BATTERY_LEVEL_UPDATE)
                .putExtra(RemoteBatteryLevelBroadcastReceiver.EXTRA_BATTERY_LEVEL, 10));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A level of 10 posts exactly one notice, titled with the low-battery string.
        assertEquals(1, shadowOf(notifications).size());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(CoreLocalizedStrings.TV_REMOTE_LOW_BATTERY_NOTIFICATION_TITLE.get(), notice.extras.getString(Notification.EXTRA_TITLE));

        receiver.onReceive(app, new Intent(RemoteBatteryLevelBroadcastReceiver.ACTION_REMOTE_BATTERY_LEVEL_UPDATE)
                .putExtra(RemoteBatteryLevelBroadcastReceiver.EXTRA_BATTERY_LEVEL, 90));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // A level of 90 brings the count back to 0, so the notice is cancelled, not replaced.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void job51_autoRestartActsOnMemoryAndReportsTheThermalStatus() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        ApplicationPreferences preferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        // A 2-second interval, one check and a 1 MB foreground threshold mean any real memory use
        // is over the limit on the first check.
        preferences.putInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_MEMORY_CHECK_INTERVAL_SECONDS, 2);
        preferences.putInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_MEMORY_CHECK_COUNT, 1);
        preferences.putInt(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_FOREGROUND_MEMORY_THRESHOLD_MB, 1);
        preferences.putBoolean(FonseApplicationPreferenceKeys.APP_AUTO_RESTART_ENABLED, true);
        // The thermal status is set before the restart so the event can report it.
        shadowOf(app.getSystemService(PowerManager.class)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        AnalyticsServiceInspector reported = EnvironmentFactory.currentEnvironment.provideAnalyticsService().createNewRelicInspector();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        // The inspector is attached before time moves, so it records the restart event.
        subscriptions.add(reported.attach());

        // The auto-restart rules start five minutes after the core; memory over its threshold then restarts the app.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        // ShadowProcess records the kill of this process instead of ending the JVM.
        until(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Detaching stops the recording; the events already seen are still read through the pager.
        subscriptions.cancel();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        AnalyticsEvent restart = null;
        for (AnalyticsEvent event : events(reported)) {
            // If several QOE_AUTO_RESTART events were reported, the last one is kept.
            if (event.getName().equals(FonseAnalyticsEventName.QOE_AUTO_RESTART.getReportingName())) {
                restart = event;
            }
        }
        assertNotNull(restart);
        // The status set on the power manager comes back by its name in the event's
        // thermalThrottling parameter.
        assertEquals("SEVERE", restart.getParams().get("thermalThrottling"));
    }
}
