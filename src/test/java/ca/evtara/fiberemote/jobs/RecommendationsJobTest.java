package ca.evtara.fiberemote.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.tv.home.HomeTvFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.ContentJobsTest.*;
import static org.junit.Assert.*;

/**
 * Job 25 from the TV's launcher against the stand-in backend (data/reco.json): the TV asks once for the account's
 * recommendations choice, keeps the opt-in in the account's settings, and its home's recommendation row shows the
 * data's items. A class of its own: a later application of the same JVM finds the kept environment's plain session
 * configuration put back to none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class RecommendationsJobTest {

    @Test
    public void job25_theTvOptsInToRecommendationsAndItsHomeRowShowsTheDataItems() {
        FragmentActivity main = (FragmentActivity) tv();
        DialogFragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            idle();
            dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        }
        ContinueEnjoyingJobTest.click(dialog.getDialog().getWindow().getDecorView(), CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get());
        String settings = "";
        for (int i = 0; i < 100 && !settings.contains("\"defaultChoice\": false"); i++) {
            idle();
            settings = Start.standIn("GET", "settings/v3/personalizedRecommendations/ta-fibe-1", null);
        }
        assertTrue(settings, settings.contains("\"optIn\": true") && settings.contains("\"defaultChoice\": false"));

        View home = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().stream()
                .filter(HomeTvFragment.class::isInstance).findFirst().get().requireView();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 100 && !texts.toString().contains("Recommended for you | Paper Kites | Salt and Cedar | Rent a movie"); i++) {
            idle();
            // The rows below the screen's last one are laid out as the user moves down to them.
            VerticalGridView rows = home.findViewById(androidx.leanback.R.id.container_list);
            if (i % 10 == 9 && rows.getSelectedPosition() + 1 < rows.getAdapter().getItemCount()) {
                rows.setSelectedPosition(rows.getSelectedPosition() + 1);
            }
            texts.setLength(0);
            texts(home, texts);
        }
        assertTrue(texts.toString(), texts.toString().contains("Recommended for you | Paper Kites | Salt and Cedar | Rent a movie"));
        // A cell's title reads whole: the TV's cells are a readable size (at 48dp high they cut it after about ten letters).
        TextView title = (TextView) PlatformJobsTest.find(home, "Salt and Cedar");
        assertTrue(title.getWidth() + " px", title.getWidth() >= title.getPaint().measureText("Salt and Cedar"));
    }

    /** The visible texts under the view, in order, joined by " | ". */
    private static void texts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
