package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.provider.Settings;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.retailDemo.RetailDemoDream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;

/**
 * Job 40 from the TV start against the stand-in backend (data/accounts.json, retaildemo.json), in a class (a process)
 * of its own: the device is one of the operator's own, and after another TV's application in the same process the
 * demo's settings are never asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = RetailDemoJobTest.OperatorTvDevice.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class RetailDemoJobTest {

    /** The host is one of the operator's own TV devices, as a store's demo unit is, with no notification listener on. */
    public static class OperatorTvDevice extends Start.HostedApplication {
        @Override
        public void onCreate() {
            ShadowBuild.setDevice("chiclet");
            Settings.Secure.putString(getContentResolver(), "enabled_notification_listeners", "");
            super.onCreate();
        }
    }

    @Test
    public void job40_theRetailDemoDreamRunsWithItsSettings() {
        // The TV is a demo unit in a store, on the network of the store's account.
        String accounts = ContentJobsTest.onNetworkOf("demo.store", "5140000007");
        try {
            Activity main = ContentJobsTest.tv();
            ContentResolver settings = main.getContentResolver();
            // The demo's dream becomes the screensaver; dreaming, it keeps the screen on for twice the demo's refresh delay (30 s).
            assertEquals(new ComponentName(main, RetailDemoDream.class).flattenToString(), Settings.Secure.getString(settings, "screensaver_components"));
            RetailDemoDream dream = Robolectric.buildService(RetailDemoDream.class).create().get();
            dream.onDreamingStarted();
            LiveTvJobsTest.idleUntil(() -> "60000".equals(Settings.System.getString(settings, Settings.System.SCREEN_OFF_TIMEOUT)));
            assertEquals("60000", Settings.System.getString(settings, Settings.System.SCREEN_OFF_TIMEOUT));
            // The demo unit is set up (data/reco.json): its demo plays the live channel from the start, no question asked.
            Start.launch(Start.awaitStartedActivity(main, ca.evtara.fiberemote.tv.playback.PlaybackTvActivity.class));
            String stream = "POST /playback/v3/tvAccounts/ta-demo-1/streamings HTTP/1.1\" 201";
            LiveTvJobsTest.idleUntil(() -> PlaybackJobsTest.backendLog().contains(stream));
            assertTrue(PlaybackJobsTest.backendLog().contains(stream) && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null);
        } finally {
            Start.standIn("PUT", "stand-in/data/accounts", accounts);
        }
    }
}
