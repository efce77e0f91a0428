package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.settings.SettingsHistoryFragment;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static ca.evtara.fiberemote.jobs.ContentJobsTest.*;
import static org.junit.Assert.*;

/**
 * Job 24 from the phone's launcher against the stand-in backend (data/reco.json): the home's continue-enjoying row
 * shows where the account left off, and clearing the watch history in the settings empties it. A class of its own:
 * a later application of the same JVM finds the kept environment's plain session configuration put back to none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class ContinueEnjoyingJobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job24_continueEnjoyingShowsWhereTheAccountLeftOffUntilTheHistoryIsCleared() {
        Activity home = phone(null);
        assertTrue(panels(home).toString(), panels(home).stream().anyMatch(panel -> panel.startsWith("Continue enjoying | Night Shift at Orion")
                && panel.contains("Harbour Lights")));

        MobileSettingsActivity settings = Robolectric.buildActivity(MobileSettingsActivity.class,
                MobileSettingsActivity.Companion.newIntent(home, new Route("settings/watchHistory"))).setup().get();
        Fragment history = null;
        for (int i = 0; i < 100 && history == null; i++) {
            idle();
            history = settings.getSupportFragmentManager().findFragmentByTag(SettingsHistoryFragment.class.getSimpleName());
        }
        click(history.requireView(), CoreLocalizedStrings.SETTINGS_WATCH_HISTORY_CLEAR_BUTTON.get());
        DialogFragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG");
        }
        // The confirming button's label, on two lines, reads whole beside Cancel: both stand at the row's top, inside it.
        ViewGroup buttons = dialog.requireView().findViewById(R.id.buttons);
        assertEquals(buttons.getChildAt(0).getTop(), buttons.getChildAt(1).getTop());
        assertTrue(buttons.getChildAt(1).getBottom() <= buttons.getHeight());
        click(dialog.getDialog().getWindow().getDecorView(), CoreLocalizedStrings.SETTINGS_WATCH_HISTORY_DIALOG_POSITIVE_BUTTON.get());

        List<String> panels = panels(home);
        for (int i = 0; i < 20 && panels.stream().anyMatch(panel -> panel.startsWith("Continue enjoying")); i++) {
            panels = panels(home);
        }
        assertEquals(panels.toString(), 5, panels.size());
        assertTrue(panels.toString(), panels.stream().noneMatch(panel -> panel.startsWith("Continue enjoying")));
    }

    /** Clicks the view that shows the text. */
    static void click(View root, String text) {
        View found = PlatformJobsTest.find(root, text);
        assertNotNull(text, found);
        found.performClick();
        idle();
    }
}
