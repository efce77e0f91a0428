/*
 * Drives the phone app through Robolectric from its bootstrap screen to the home activity, then
 * checks location handling. One test follows the first-launch explanation screen through the
 * permission request, the granted result and the location updates it starts. The other feeds three
 * fixes to the SDK's location monitor and checks which of them reach its listeners. The home(),
 * texts() and find() helpers are static and package-visible, so other tests in the package can
 * call them.
 */
package ca.evtara.fiberemote.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.location.Location;
import android.location.LocationManager;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.admin.AdminBootstrapActivity;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment;
import ca.evtara.fiberemote.admin.AdminLogsActivity;
import ca.evtara.fiberemote.admin.FileSystemDebugActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.location.LocationMonitor;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 45, 46, 47 and 49 from the phone's start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class MobileJobsTest {

    // Builds and resumes the bootstrap activity and fails unless initialization ended without
    // errors. It then passes the intent the bootstrap started to Start.launch and returns the
    // resulting activity.
    static Activity home() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        return Start.launch(Start.awaitStartedActivity(bootstrap));
    }

    @Test
    public void job46_locationPermissionIsExplainedAskedForAndUsed() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = home();
        // On the first launch, the home screen explains why it needs the location.
        Intent explanation = Start.awaitStartedActivity(home);
        assertEquals(PermissionInfoActivity.class.getName(), explanation.getComponent().getClassName());
        PermissionInfoActivity info = Robolectric.buildActivity(PermissionInfoActivity.class, explanation).setup().get();
        // The button may appear only after setup, so the test waits for it before reading texts or
        // clicking.
        until(() -> info.findViewById(R.id.dialog_rational_location_button) != null);
        // The explanation shows a text besides its button's word.
        assertTrue(texts(info).toString(), texts(info).stream().filter(text -> !text.isEmpty()).count() >= 2);
        info.findViewById(R.id.dialog_rational_location_button).performClick();
        // Runs up to a second of queued main-looper work so the click's permission request is made
        // and recorded by the shadow.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> asked = Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The user allows it: the screen reports back and the location is followed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers the request result as the system would; each 0 is
        // PackageManager.PERMISSION_GRANTED.
        info.onRequestPermissionsResult(3, asked.toArray(new String[0]), new int[]{0, 0});
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // Registration can follow further looper work, so the test waits until the LocationManager
        // shadow holds at least one update listener.
        until(() -> !shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        assertFalse(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        // Hands the explanation's OK result back to the home activity before the flag is read;
        // because the default is true, only a stored false passes.
        shadowOf(home).receiveResult(explanation, Activity.RESULT_OK, null);
        assertFalse(home.getSharedPreferences((String) null, 0).getBoolean("isFirstLaunch", true));
    }

    @Test
    public void job46_aFixAtZeroAfterAFixWestOfGreenwichIsNotUsed() throws InterruptedException {
        home();
        // Lets queued start-up work run before the monitor is fetched and the fixes are fed.
        ShadowLooper.idleMainLooper();
        LocationMonitor monitor = CompanionSDK.get(RuntimeEnvironment.getApplication()).getLocationMonitor();
        // A copy-on-write list lets the test thread read the latitudes while the listener appends
        // to them from whichever thread delivers the fixes.
        List<Double> latitudes = new CopyOnWriteArrayList<>();
        monitor.addLocationChangedListener(location -> latitudes.add(location.getLatitude()));
        // Montreal, then a fix at 0,0 that no device is at, then Toronto.
        for (double[] fix : new double[][]{{45.50, -73.57}, {0, 0}, {43.65, -79.38}}) {
            Location location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            monitor.updateLocation(location);
        }
        // Polls every 100 ms for at most 100 rounds, about ten seconds, and stops as soon as
        // Toronto's latitude arrives.
        for (int i = 0; i < 100 && !latitudes.contains(43.65); i++) {
            Thread.sleep(100);
        }
        // Montreal's 45.50 and then Toronto's 43.65 must be all that arrived; had the 0,0 fix been
        // passed on, the list would read [45.5, 0.0, 43.65] and the assertion would fail.
        assertEquals(Arrays.asList(45.50, 43.65), latitudes);
    }

    // Gathers, through PlatformJobsTest.texts, the strings under the activity window's decor view;
    // dialogs in windows of their own are not reached from here.
    static List<String> texts(Activity activity) {
        List<String> shown = new ArrayList<>();
        PlatformJobsTest.texts(activity.getWindow().getDecorView(), shown);
        return shown;
    }

    // Searches the same decor view through PlatformJobsTest.find for the view matching the text.
    static View find(Activity activity, String text) {
        return PlatformJobsTest.find(activity.getWindow().getDecorView(), text);
    }

}
