package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

import com.google.android.gms.cast.framework.OptionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;

/**
 * Job 17 from the phone's start, in a class (a process) of its own. The host has Play services but no cast module
 * and no cast route: the cast framework reads the app's options, then can't load; the output selector lists what it
 * has.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, qualifiers = "w411dp-h891dp-port",
        shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class, Start.PlayServicesPresent.class})
public class CastJobTest {

    @Test
    public void job17_castOptionsAndTheOutputSelectorComeUpWithoutACastDevice() throws Exception {
        Activity home = MobileJobsTest.home();
        // The options provider the manifest names for the cast framework gives the receiver app of the stand-in's
        // configuration.
        String provider = home.getPackageManager().getApplicationInfo(home.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        until(() -> receiverId(provider, home).equals("5E1F0C2A"), 30);
        assertEquals("5E1F0C2A", receiverId(provider, home));

        // The header's cast button opens the output selector: no cast device found.
        home.findViewById(R.id.header_button_play_on).performClick();
        List<String> shown = new ArrayList<>();
        until(() -> {
            shown.clear();
            for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                    PlatformJobsTest.texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), shown);
                }
            }
            return shown.contains(CoreLocalizedStrings.CAST_NO_DEVICE_DETECTED_LABEL.get());
        });
        assertTrue(shown.toString(), shown.contains(CoreLocalizedStrings.REMOTE_OUTPUT_TARGET_SELECTION_DIALOG_TITLE.get()));
        assertTrue(shown.toString(), shown.contains(CoreLocalizedStrings.CAST_NO_DEVICE_DETECTED_LABEL.get()));
    }

    static String receiverId(String provider, Activity activity) {
        try {
            return String.valueOf(((OptionsProvider) Class.forName(provider).getDeclaredConstructor().newInstance())
                    .getCastOptions(activity.getApplicationContext()).getReceiverApplicationId());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
