/*
 * Checks that an emergency alert made live in the backend's eas data reaches the TV's alert
 * screen. Class setup rewrites that data through Start.standIn so the alert starts now and covers
 * a circle, and class teardown writes the saved copy back. The test builds the TV main activity
 * and waits for core initialization. It then skips started intents until the alert screen's
 * intent, launches it, and polls the window's visible texts until the alert's message shows.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvActivity;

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
 * Job 36: an emergency alert live in the stand-in's data (data/eas.json, its start moved to now) is shown by the TV's
 * alert screen, which the monitoring started from the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class EasJobTest {
    // The eas data as it was before setup changed it, kept so takeItBack can restore it for later
    // test classes sharing the same backend.
    private static String easData;

    @BeforeClass
    public static void putTheAlertLive() {
        // Both replace calls below only take effect if the GET text holds exactly
        // "\"startInMinutes\": 60" and "\"circles\": []" with that spacing; otherwise the data is
        // written back unchanged and the final assertion fails.
        easData = Start.standIn("GET", "stand-in/data/eas", null);
        Start.standIn("PUT", "stand-in/data/eas", easData.replace("\"startInMinutes\": 60", "\"startInMinutes\": 0")
                // Around the place the device reports while it has no location fix (its empty placemark).
                .replace("\"circles\": []", "\"circles\": [\"0,0 100\"]"));
    }

    @AfterClass
    public static void takeItBack() {
        // Restores the saved data even if the test failed, since JUnit runs AfterClass regardless.
        Start.standIn("PUT", "stand-in/data/eas", easData);
    }

    @Test
    public void job36_theTvShowsTheLiveAlert() {
        MainTvActivity main = Robolectric.buildActivity(MainTvActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Intent started = Start.awaitStartedActivity(main);
        // Each awaitStartedActivity call yields one intent; intents for other screens are dropped,
        // and a null ends the loop so assertNotNull reports it.
        while (started != null && !EASDisplayTvActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Start.awaitStartedActivity(main);
        }
        assertNotNull("the alert screen is started", started);
        Activity alert = Start.launch(started);
        StringBuilder texts = new StringBuilder();
        // At most 60 idle rounds. The buffer is cleared every round so texts from an earlier
        // layout can't satisfy the check. The lowercase phrase matches only inside the alert's
        // message.
        for (int i = 0; i < 60 && !texts.toString().contains("emergency alert system"); i++) {
            ContentJobsTest.idle();
            texts.setLength(0);
            texts(alert.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.toString().contains("Test alert") && texts.toString().contains("This is a test of the emergency alert system."));
    }

    // Depth-first walk that appends " | " plus each visible TextView's text. Only the view's own
    // visibility flag is checked, so a visible TextView inside a hidden parent is still collected.
    private static void texts(android.view.View view, StringBuilder texts) {
        if (view instanceof android.widget.TextView && view.getVisibility() == android.view.View.VISIBLE) {
            texts.append(" | ").append(((android.widget.TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
