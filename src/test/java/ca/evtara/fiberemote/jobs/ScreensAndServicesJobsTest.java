package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.FibeRemoteApplicationInitializationResult;
import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;
import ca.evtara.fiberemote.netflix.NetflixPADIRequestReceiver;
import ca.evtara.fiberemote.tv.UnlimitedInternetLaunchScreenTvActivity;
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

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 35 and 42 in the program's host, with the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class ScreensAndServicesJobsTest {

    // Runs the main looper's queued tasks while its clock moves forward by 10 seconds, so posted
    // and delayed work up to that point executes.
    private static void idle() {
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }


    @Test
    public void job35_unlimitedInternetScreenShowsControllerTexts() {
        // Initialization has to finish without reported errors before any screen is built.
        assertFalse(Start.awaitInitialization().hasErrors());
        UnlimitedInternetLaunchScreenTvActivity activity = Robolectric.buildActivity(UnlimitedInternetLaunchScreenTvActivity.class,
                UnlimitedInternetLaunchScreenTvActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        // setup() drives create, start and resume; idling then runs what those steps posted.
        idle();
        TextView title = activity.findViewById(R.id.title);
        Button close = activity.findViewById(R.id.header_button_close);
        assertEquals(CoreLocalizedStrings.UNLIMITED_INTERNET_LAUNCH_SCREEN_TITLE.get(), title.getText().toString());
        assertTrue(close.isShown());
    }

    @Test
    public void job42_padiRequestGetsTheEsnFromThePartnerAppThenAnswersWithTheBackendToken() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The receiver is called directly rather than through a broadcast; the idle that follows
        // lets its posted work run.
        new NetflixPADIRequestReceiver().onReceive(app, new Intent("com.netflix.ninja.intent.action.PADI_TOKEN_REQUEST"));
        idle();
        boolean asked = false;
        // asked becomes true as soon as any recorded broadcast has both the ESN action and the
        // partner package.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            asked |= "com.netflix.ninja.intent.action.ESN".equals(intent.getAction()) && "com.netflix.ninja".equals(intent.getPackage());
        }
        assertTrue("the ESN is requested from the partner app", asked);

        // The partner app answers with its ESN; the token comes from the backend and goes back to it.
        app.sendBroadcast(new Intent("com.netflix.ninja.intent.action.ESN_RESPONSE").putExtra("ESNValue", "NFANDROID2-PRV-0001"),
                "com.netflix.ninja.permission.ESN");
        AtomicReference<Intent> answer = new AtomicReference<>();
        // At most 100 rounds of idling, scanning and a 100 ms real sleep, about 10 seconds of wall
        // time for off-thread backend work. If several responses are recorded, the last one in the
        // list wins.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            idle();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("com.netflix.ninja.intent.action.PADI_TOKEN_RESPONSE".equals(intent.getAction())) {
                    answer.set(intent);
                }
            }
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertNotNull("the token is sent to the partner app", answer.get());
        assertEquals("com.netflix.ninja", answer.get().getPackage());
        // A missing token extra would make getStringExtra return null and fail here with an
        // exception, not with an assertion.
        assertFalse(answer.get().getStringExtra("token").isEmpty());
    }
}
