package ca.evtara.fiberemote.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.backend;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.tap;
import static org.junit.Assert.*;

/** Job 28 on the TV from its launcher against the stand-in backend, in a JVM of its own (see SettingsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class SettingsTvJobTest {

    private static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour a state-list drawable draws in its view's present state. */
    private static int colour(android.graphics.drawable.Drawable drawable) {
        return ((android.graphics.drawable.ColorDrawable) drawable.getCurrent()).getColor();
    }

    /** The view that shows the text in the dialog the TV shows, if any. */
    static View dialog(MainTvActivity activity, String text) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        return dialog == null || dialog.getView() == null ? null : PlatformJobsTest.find(dialog.getView(), text);
    }

    /** The TV from its launcher to its settings menu, once the account's recommendations are chosen. */
    static SettingsTvFragment settings(ActivityController<MainTvActivity> tv) {
        assertFalse(Start.awaitInitialization().hasErrors());
        idleUntil(() -> screen(tv.get()).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        // The account's recommendations are still to be chosen (data/reco.json): the TV asks first, and the user answers
        // before going to the settings (answered after the menu had moved there, the menu was seen back home).
        String optIn = CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get();
        idleUntil(() -> {
            View button = dialog(tv.get(), optIn);
            return (button == null || !button.performClick()) && backend("settings/v3/personalizedRecommendations/ta-fibe-1").contains("\"defaultChoice\": false");
        });
        tv.newIntent(MainTvActivity.newIntent(tv.get(), NavigationSection.SETTINGS));

        Fragment menu = tv.get().getSupportFragmentManager().findFragmentById(R.id.content_fragment_container);
        idleUntil(() -> menu.getChildFragmentManager().getFragments().stream().anyMatch(SettingsTvFragment.class::isInstance));
        return menu.getChildFragmentManager().getFragments().stream().filter(SettingsTvFragment.class::isInstance)
                .map(SettingsTvFragment.class::cast).findFirst().get();
    }

    @Test
    public void job28_tvParentalAdvisoriesShowTheDataAndAChangeReachesIt() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        // Settings, down to the parental-control row, then advisories: the parental-control bundle's advisories.
        settings(tv).setSelectedPosition(3, false);
        // The focused tile stands out from the others (the tile's frame draws its children's state).
        String advisories = CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_ADVISORIES_TITLE.get();
        View decor = tv.get().getWindow().getDecorView();
        idleUntil(() -> PlatformJobsTest.find(decor, advisories) != null && ((View) PlatformJobsTest.find(decor, advisories).getParent()).isFocusable());
        View tile = (View) PlatformJobsTest.find(decor, advisories).getParent();
        View other = (View) PlatformJobsTest.find(decor, CoreLocalizedStrings.SETTINGS_PARENTAL_CONTROL_RATINGS_TITLE.get()).getParent();
        assertTrue(tile.requestFocus());
        assertNotEquals(colour(((View) other.getParent()).getForeground()), colour(((View) tile.getParent()).getForeground()));
        tap(tv.get(), advisories);
        idleUntil(() -> screen(tv.get()).contains("Nudity"));
        List<String> shown = screen(tv.get());
        assertTrue(shown.toString(), shown.subList(shown.size() - 4, shown.size()).equals(List.of("Violence", "Language", "Sexual content", "Nudity")));
        assertTrue(tv.get().getSupportFragmentManager().findFragmentByTag("leanBackGuidedStepSupportFragment") instanceof SubSettingsTvFragment);
        // The focused advisory row stands out from the others.
        View row = (View) PlatformJobsTest.find(decor, "Language").getParent().getParent();
        assertTrue(row.requestFocus());
        assertNotEquals(colour(((View) PlatformJobsTest.find(decor, "Violence").getParent().getParent()).getBackground()), colour(row.getBackground()));

        // Language is locked once the owner's credentials unlock the change; the account's settings hold it.
        tap(tv.get(), "Language");
        idleUntil(() -> dialog(tv.get(), CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_MODIFY.get()) != null);
        View unlock = tv.get().getSupportFragmentManager().findFragmentByTag("dialog").requireView();
        field(unlock, CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_USERNAME_PLACEHOLDER.get()).setText("home");
        field(unlock, CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_PASSWORD_PLACEHOLDER.get()).setText("Home1234");
        // Moved to with the remote's keys, the dialog's focused button stands out from the others.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        View modify = PlatformJobsTest.find(unlock, CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_MODIFY.get());
        ViewGroup buttons = (ViewGroup) modify.getParent();
        assertTrue(modify.requestFocus());
        assertNotEquals(colour(buttons.getChildAt(buttons.indexOfChild(modify) == 0 ? 1 : 0).getBackground()), colour(modify.getBackground()));
        modify.performClick();
        idleUntil(() -> backend("settings/v3/tvAccounts/ta-fibe-1/parentalControlSettings").contains("\"advisoriesLocked\": [\"L\"]"));
        assertTrue(backend("settings/v3/tvAccounts/ta-fibe-1/parentalControlSettings").contains("\"advisoriesLocked\": [\"L\"]"));
    }
}
