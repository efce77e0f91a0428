package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.killswitch.KillSwitchActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.killswitch.KillSwitchTvActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.*;

/**
 * Job 8 from the program's start: with a kill-switch alert for the application in the stand-in's data, the phone
 * and the TV show their kill-switch screens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class KillSwitchJobTest {
    private static String killswitchData;

    @BeforeClass
    public static void putAlertInTheData() {
        killswitchData = Start.standIn("GET", "stand-in/data/killswitch", null);
        Start.standIn("PUT", "stand-in/data/killswitch", "{\"alerts\": [{\"application\": \"*\", \"flavour\": \"*\", \"version\": \"*\","
                + " \"dismiss\": \"quit\", \"messageEn\": \"This version is no longer supported.\", \"messageFr\": \"Cette version n'est plus prise en charge.\","
                + " \"buttons\": [{\"type\": \"url\", \"url\": \"https://example.org/update\", \"labelEn\": \"Update\", \"labelFr\": \"Mettre à jour\"}]}]}");
    }

    @AfterClass
    public static void takeAlertOut() {
        Start.standIn("PUT", "stand-in/data/killswitch", killswitchData);
    }

    /** Waits for the given activity to start one of the given class, among others it may start; returns its intent. */
    private static Intent awaitStarted(Activity activity, Class<? extends Activity> expected) {
        Intent started = Start.awaitStartedActivity(activity);
        while (started != null && !expected.getName().equals(started.getComponent().getClassName())) {
            started = Start.awaitStartedActivity(activity);
        }
        return started;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job8_phoneShowsKillSwitchScreen() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Intent home = awaitStarted(bootstrap, HomeActivity.class);
        assertNotNull("the kill-switch screen is started", awaitStarted(Start.launch(home), KillSwitchActivity.class));
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job8_tvShowsKillSwitchScreen() {
        MainTvActivity main = Robolectric.buildActivity(MainTvActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        assertNotNull("the kill-switch screen is started", awaitStarted(main, KillSwitchTvActivity.class));
    }
}
