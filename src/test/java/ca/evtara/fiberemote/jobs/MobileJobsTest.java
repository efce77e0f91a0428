package ca.evtara.fiberemote.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 45 and 46 from the phone's start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class MobileJobsTest {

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
        until(() -> info.findViewById(R.id.dialog_rational_location_button) != null);
        info.findViewById(R.id.dialog_rational_location_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> asked = Arrays.asList(shadowOf(info).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // The user allows it: the screen reports back and the location is followed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        info.onRequestPermissionsResult(3, asked.toArray(new String[0]), new int[]{0, 0});
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        until(() -> !shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        assertFalse(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
        shadowOf(home).receiveResult(explanation, Activity.RESULT_OK, null);
        assertFalse(home.getSharedPreferences((String) null, 0).getBoolean("isFirstLaunch", true));
    }

    @Test
    public void job45_onboardingStepsFollowOneAnother() {
        home();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CoreLocalizedStrings.ONBOARDING_WHATS_NEW_TITLE.get(), shadowOf(first).getTitle().toString());
        // Closing a step shows the next one of the section.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 20);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(first.isShowing());
        assertEquals(CoreLocalizedStrings.ONBOARDING_HOME_FILTER_TITLE.get(), shadowOf(second).getTitle().toString());
    }
}
