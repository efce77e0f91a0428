/*
 * A phone test of the app-rating prompt, driven through the environment's rating service and
 * preferences. It starts from the bootstrap activity and waits for initialization, the next
 * activity and the session. It then subscribes to whether the rating panel should show and follows
 * that value through three states: hidden with too little playback, shown once the cumulative
 * playback time preference is raised, and hidden again after the user is marked as asked.
 */
package ca.evtara.fiberemote.jobs;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ratemyapp.RateMyAppService;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/** Job 48 from the phone's start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class RateMyAppJobsTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job48_rateMyAppAsksOnceWhenTheSessionFeatureAndPlaybackTimeSaySo() {
        // Rating the app in its store is offered on phones, on the home section.
        ca.evtara.fiberemote.boot.BootstrapActivity bootstrap = Robolectric.buildActivity(ca.evtara.fiberemote.boot.BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Start.launch(Start.awaitStartedActivity(bootstrap));
        PlatformJobsTest.awaitSession();
        ApplicationPreferences preferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        RateMyAppService service = EnvironmentFactory.currentEnvironment.provideRateMyAppService();
        AtomicReference<Boolean> display = new AtomicReference<>();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        // display holds the latest value emitted; null means nothing has arrived yet.
        service.displayAppRatingPanel().subscribe(subscriptions, display::set);
        // Both the first emission and the feature flag must be in before the first state is
        // judged.
        TvJobsTest.until(() -> display.get() != null && service.isAppRatingFeatureEnabled(), 20);
        // The session has the feature, but not enough playback yet: no panel.
        assertTrue(service.isAppRatingFeatureEnabled());
        assertEquals(Boolean.FALSE, display.get());

        // 7200 seconds of playback is written straight into the preferences; the panel's stream
        // must react to the change with no other call.
        preferences.putInt(FonseApplicationPreferenceKeys.DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS, 7200);
        TvJobsTest.until(() -> Boolean.TRUE.equals(display.get()), 30);
        assertEquals(Boolean.TRUE, display.get());

        // Asked once: the mark is kept and the panel is not asked for again.
        service.markUserHasBeenAskedToRateApp();
        TvJobsTest.until(() -> Boolean.FALSE.equals(display.get()), 30);
        // Cancelled before the last checks, so the asserted value is the one the wait saw.
        subscriptions.cancel();
        assertEquals(Boolean.FALSE, display.get());
        assertTrue(preferences.getBoolean(FonseApplicationPreferenceKeys.RATE_MY_APP_DEVICE_ASKED));
    }
}
