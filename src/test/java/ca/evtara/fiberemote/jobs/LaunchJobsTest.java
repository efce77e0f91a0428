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

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-5 from the program's start in its host: core initialization, mobile launch with a route (no backend:
 * the session fails), the TV main shell, a TV deep link and a remote-control button.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class LaunchJobsTest {

    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }


    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job1_startInitializesCoreAndBuildsComponent() {
        idle();
        FibeRemoteApplication app = FibeRemoteApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(app.getEnvironment());
        assertNotNull(EnvironmentFactory.currentEnvironment);
        assertEquals(CorePlatform.MOBILE, CorePlatform.getCurrentPlatform());

        AtomicReference<FibeRemoteApplicationInitializationResult> result = new AtomicReference<>(Start.awaitInitialization());
        assertNotNull("initializeCore published its outcome", result.get());
        assertFalse(result.get().hasErrors());
        assertNotNull(app.getCoreInitializedEnvironment());
        assertNotNull(app.getComponent());
        assertSame(app.getComponent(), result.get().getComponent());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job2_bootstrapWithRouteShowsRetryWithoutBackend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class).putExtra("route", "fonse://home");
        BootstrapActivity activity = Robolectric.buildActivity(BootstrapActivity.class, intent).setup().get();
        assertNotNull(Start.awaitInitialization());
        // The core starts, but with no backend the session configuration fails: the error and retry show
        // and the route is not followed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bootstrap_info).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job3_mainTvShowsMainTvFragment() {
        MainTvActivity activity = Robolectric.buildActivity(MainTvActivity.class).setup().get();
        assertNotNull(Start.awaitInitialization());
        assertEquals(CorePlatform.TV, CorePlatform.getCurrentPlatform());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_fragment_container) instanceof MainTvFragment);
        assertFalse(activity.findViewById(R.id.bootstrap_button).isShown());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job4_tvDeepLinkIsHandledAndCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fonse://home"), RuntimeEnvironment.getApplication(), TvDeepLinkActivity.class);
        TvDeepLinkActivity activity = Robolectric.buildActivity(TvDeepLinkActivity.class, intent).setup().get();
        assertNotNull(Start.awaitInitialization());
        assertTrue("the handled link closes the screen", activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job5_guideButtonStartsMainTvWithGuideAction() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Start.awaitInitialization().hasErrors());
        Throwable thrown = null;
        try {
            new ButtonReceiver().onReceive(app, new Intent().putExtra("KEY_CODE", 1203));
            idle();
        } catch (Throwable t) {
            thrown = t;
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNull(thrown);
        assertEquals(MainTvActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("android.intent.action.GUIDE_BUTTON_ACTION", started.getAction());
    }
}
