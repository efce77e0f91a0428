/*
 * Drives the program's start-up paths in a Robolectric host against the backend reached through
 * Start. The paths are core initialization on the phone, the bootstrap following a route extra,
 * the TV main fragment's menu rows, the offline page's layout under launcher safe mode, TV deep
 * links and a remote-control button broadcast. Each test builds an activity or sends an intent and
 * waits on Start.awaitInitialization. It then runs the paused main looper through idle() or
 * polling and checks the activities started or the views shown.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ca.evtara.fiberemote.ButtonReceiver;
import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.NavigationSectionHeaderItem;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import androidx.leanback.widget.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-5 from the program's start in its host, against the stand-in backend: core initialization, mobile launch
 * with a route, the TV main shell with the session's menu rows, a TV deep link and a remote-control button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class LaunchJobsTest {

    // In PAUSED looper mode posted work runs only when the test idles. This advances the main
    // looper's clock by 10 seconds and runs every task due in that span.
    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }


    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job1_startInitializesCoreAndBuildsComponent() {
        // Runs the tasks posted while the application was created before the singleton and its
        // environment are read.
        idle();
        FibeRemoteApplication app = FibeRemoteApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getEnvironment());
        assertEquals(CorePlatform.MOBILE, CorePlatform.getCurrentPlatform());

        // A phone holds its HTTP calls until the launcher activity is created.
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        // awaitInitialization is called only after BootstrapActivity is set up, because the phone
        // holds its HTTP calls until then.
        AtomicReference<FibeRemoteApplicationInitializationResult> result = new AtomicReference<>(Start.awaitInitialization());
        assertNotNull("initializeCore published its outcome", result.get());
        assertFalse(String.valueOf(result.get().getErrors()), result.get().hasErrors());
        assertNotNull(EnvironmentFactory.currentEnvironment);
        assertNotNull(app.getCoreInitializedEnvironment());
        assertNotNull(app.getComponent());
        // The application's component must be the very instance published in the initialization
        // result, not one built separately.
        assertSame(app.getComponent(), result.get().getComponent());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job2_bootstrapFollowsTheRouteItIsGiven() {
        // The "route" extra carries the screen to open after start-up, here the settings route.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class).putExtra("route", "volt://settings");
        BootstrapActivity activity = Robolectric.buildActivity(BootstrapActivity.class, intent).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The session configuration comes from the stand-in: the initial section opens, then the route.
        Intent home = Start.awaitStartedActivity(activity);
        // The bootstrap's first started activity must be HomeActivity. The settings screen is then
        // started by the launched home, so it is awaited from that activity.
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull("the route's screen is started", Start.awaitStartedActivity(Start.launch(home), MobileSettingsActivity.class));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job3_mainTvShowsTheMenuRowsOfTheSession() {
        MainTvActivity activity = Robolectric.buildActivity(MainTvActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        assertEquals(CorePlatform.TV, CorePlatform.getCurrentPlatform());
        // The cast fails if a fragment other than MainTvFragment sits in the content container.
        MainTvFragment fragment = (MainTvFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
        List<NavigationSection> sections = new ArrayList<>();
        // Rows arrive from background work, so each round idles the looper and sleeps 100 ms of
        // real time. The loop stops once SETTINGS appears or after 300 rounds, about 30 s or more.
        // The list is rebuilt each round, and only rows whose header is a
        // NavigationSectionHeaderItem count.
        for (int i = 0; i < 300 && !sections.contains(NavigationSection.SETTINGS); i++) {
            idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
            sections.clear();
            for (int row = 0; row < fragment.getAdapter().size(); row++) {
                Object item = fragment.getAdapter().get(row);
                if (item instanceof Row && ((Row) item).getHeaderItem() instanceof NavigationSectionHeaderItem) {
                    sections.add(((NavigationSectionHeaderItem) ((Row) item).getHeaderItem()).navigationSection);
                }
            }
        }
        // The automatic session's fibe account has recordings and settings among its features.
        assertTrue(sections.toString(), sections.contains(NavigationSection.RECORDINGS));
        // RECORDINGS and SETTINGS are read from the same final snapshot; only SETTINGS was waited
        // for.
        assertTrue(sections.toString(), sections.contains(NavigationSection.SETTINGS));
        // Once the session's rows are up, the launcher's bootstrap button must not be showing.
        assertFalse(activity.findViewById(R.id.bootstrap_button).isShown());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job3_offlineTvShowsItsPageClearOfTheOpenMenu() {
        // The operator's configuration turns the launcher's safe mode on, and the TV has no network.
        Start.standIn("PUT", "stand-in/data/bootstrap-safemode", "{\"feature.launcherSafeMode\": \"true\"}");
        // The finally block resets the safe-mode data to "{}" even when an assertion fails, since
        // the backend outlives this test.
        try {
            MainTvActivity activity = Robolectric.buildActivity(MainTvActivity.class).setup().get();
            assertFalse(Start.awaitInitialization().hasErrors());
            ca.evtara.fiberemote.core.preferences.ApplicationPreferences preferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
            // A zero delay lets safe mode turn on without waiting. The fake connectivity value
            // NONE is stored before the flag that makes it apply.
            preferences.putInt(ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.LAUNCHER_SAFE_MODE_ACTIVATION_DELAY_MS, 0);
            preferences.putChoice(ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY_VALUE, ca.evtara.fiberemote.core.connectivity.Connectivity.NONE);
            preferences.putBoolean(ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.INTEGRATION_TESTS_FAKE_NETWORK_CONNECTIVITY, true);
            // The offline page's button shows whole, right of the menu.
            LiveTvJobsTest.idleUntil(() -> activity.findViewById(R.id.page_placeholder_button) != null && activity.findViewById(R.id.page_placeholder_button).isShown());
            android.graphics.Rect button = new android.graphics.Rect(), menu = new android.graphics.Rect();
            assertTrue(activity.findViewById(R.id.page_placeholder_button).getGlobalVisibleRect(button) && activity.findViewById(R.id.browse_headers).getGlobalVisibleRect(menu));
            // Passes only when the button starts at or right of the menu's visible right edge. For
            // example, a menu ending at 300 px passes with a button left of 320 and fails with
            // 280.
            assertTrue(button + " " + menu, button.left >= menu.right);
        } finally {
            Start.standIn("PUT", "stand-in/data/bootstrap-safemode", "{}");
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job4_tvDeepLinkIsHandledAndCloses() {
        // The intent names TvDeepLinkActivity explicitly, with ACTION_VIEW and the home link as
        // its data.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fonse://home"), RuntimeEnvironment.getApplication(), TvDeepLinkActivity.class);
        TvDeepLinkActivity activity = Robolectric.buildActivity(TvDeepLinkActivity.class, intent).setup().get();
        assertNotNull(Start.awaitInitialization());
        // The test only checks that handling the link closes the activity.
        assertTrue("the handled link closes the screen", activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job4_voiceSearchLinkWithoutJsonResultIsRejected() {
        // A voiceSearch link whose query carries intent_extra_data_key but no JSON result;
        // rejecting it must still finish the activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fonse://voiceSearch?intent_extra_data_key=news"), RuntimeEnvironment.getApplication(), TvDeepLinkActivity.class);
        TvDeepLinkActivity activity = Robolectric.buildActivity(TvDeepLinkActivity.class, intent).setup().get();
        assertNotNull(Start.awaitInitialization());
        assertTrue("the rejected link closes the screen", activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job5_guideButtonStartsMainTvWithGuideAction() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Start.awaitInitialization().hasErrors());
        Throwable thrown = null;
        try {
            // The receiver gets a bare intent with KEY_CODE 1203. Any Throwable is caught, so the
            // started intent is still read before assertNull reports the failure.
            new ButtonReceiver().onReceive(app, new Intent().putExtra("KEY_CODE", 1203));
            idle();
        } catch (Throwable t) {
            thrown = t;
        }
        // Pops the next intent the application started. If the receiver started nothing, this is
        // null and the class-name check below throws instead of asserting.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(thrown);
        assertEquals(MainTvActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("android.intent.action.GUIDE_BUTTON_ACTION", started.getAction());
    }
}
