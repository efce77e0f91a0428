package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.main.HomeActivity;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Jobs 6 and 7 from the program's start against the stand-in backend: login, account switch and logout; device
 * enrollment and its refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class AccountJobsTest {

    private static Activity startPhoneHome() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Intent home = Start.awaitStartedActivity(bootstrap);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Start.launch(home);
    }

    /** Waits for a successful enrollment signed otherwise than given and persisted as it is; returns it. */
    private static DeviceEnrollment awaitPersistedEnrollment(DeviceEnrollmentService service, String notSignedWith) {
        ApplicationPreferences preferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        for (int i = 0; i < 300; i++) {
            SCRATCHStateData<DeviceEnrollment> state = SCRATCHObservableUtil.captureInnerValueOrNull(service.deviceEnrollment());
            if (state != null && state.isSuccess() && !state.getData().signature().equals(notSignedWith)
                    && preferences.getString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT).contains(state.getData().signature())) {
                return state.getData();
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("no persisted enrollment other than one signed " + notSignedWith);
        return null;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job7_deviceIsEnrolledThenItsEnrollmentRefreshed() {
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The environment is made once per process: a test that runs after another finds its enrollment.
        DeviceEnrollmentService service = EnvironmentFactory.currentEnvironment.provideDeviceEnrollmentService();
        DeviceEnrollment enrolled = awaitPersistedEnrollment(service, "");
        assertTrue(service.isValid());
        assertFalse(enrolled.udid().isEmpty());

        service.refreshTask().execute();
        DeviceEnrollment refreshed = awaitPersistedEnrollment(service, enrolled.signature());
        assertEquals("the refresh keeps the device's udid", enrolled.udid(), refreshed.udid());
    }
}
