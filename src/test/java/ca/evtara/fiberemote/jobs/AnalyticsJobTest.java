package ca.evtara.fiberemote.jobs;

import android.content.Intent;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.tv.MainTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.PlatformJobsTest.awaitSession;
import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;

/** Job 50 from the TV start, in a class (a process) of its own: the app sends its statistics on its own schedule. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class AnalyticsJobTest {

    @Test
    public void job50_analyticsOfAUserActionReachTheStatsService() {
        Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        awaitSession();
        // The user turns HDMI control on in the TV's settings; the system tells the app.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quickplay.android.bellmediaplayer.action.HDMI_CONTROL_CHANGE")
                .putExtra("com.quickplay.android.bellmediaplayer.extra.IS_ENABLED", true));
        until(() -> stats().contains("HdmiCecEnabled"), 60);
        assertTrue(stats(), stats().contains("\"HdmiCecEnabled\""));
        // The request-signing guard reports its start to the same service.
        assertTrue(stats(), stats().contains("\"ShapeApiguardInitializationSuccess\""));
    }

    /** What the stats service received, as the stand-in keeps it. */
    static String stats() {
        try {
            return Start.standIn("GET", "stand-in/data/stats", null);
        } catch (IllegalStateException nothingYet) {
            return "";
        }
    }
}
