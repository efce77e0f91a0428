/*
 * Drives the TV launcher under Robolectric with a paused main looper to reach the admin panel in
 * two ways: through the settings' diagnostic rows, where repeated taps raise a PIN dialog, and
 * through a deep link that carries the PIN as a query parameter. The first test then steps through
 * the panel's guided-step actions to a preference row, taps it, and checks both the stored boolean
 * and the row's on label. Helpers from sibling job tests supply the screen's texts, tapping and
 * idling until a condition holds.
 */
package ca.evtara.fiberemote.jobs;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.TvDeepLinkActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.tv.AdminPanelActivity;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 49 on the TV: the admin panel, behind the operator's PIN, from the TV's launcher (a JVM of its own, see SettingsJobsTest). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class AdminPanelTvJobTest {

    // Appends each character separately, so the field's listeners see every digit arrive one at a
    // time. It then idles the paused main looper once, so their posted work runs before the caller
    // checks the result.
    private static void type(EditText field, String digits) {
        digits.chars().forEach(digit -> field.append(String.valueOf((char) digit)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void job49_tvAdminPanelOpensBehindItsPinAndItsPreferencesChange() {
        // setup() runs the activity through create, start and resume, so the launcher's fragments
        // exist before settings are opened.
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        // Settings, down to the help row, then diagnostic: seven clicks on its first service ask for the admin PIN.
        SettingsTvJobTest.settings(tv).setSelectedPosition(5, false);
        tap(tv.get(), CoreLocalizedStrings.HELP_TAB_TITLE_DIAGNOSTIC.get());
        // The guide's service comes first (this device is allowed no 4K, so no 4K rows come before it).
        String guide = CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_EPG.get();
        for (int i = 0; i < 7; i++) {
            tap(tv.get(), guide);
        }
        FragmentManager fragments = tv.get().getSupportFragmentManager();
        // The dialog fragment is added by posted work on the paused looper, so the lookup waits
        // for the "dialog" tag instead of reading it at once.
        idleUntil(() -> fragments.findFragmentByTag("dialog") != null);
        EditText pin = fragments.findFragmentByTag("dialog").requireView().findViewById(R.id.pin_field);

        // A wrong PIN is refused in the dialog; the operator's PIN (data/bootstrap-platform.json) opens the panel.
        type(pin, "1357");
        assertNotNull(SettingsTvJobTest.dialog(tv.get(), CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE.get()));
        // The same field takes the second PIN, and the next wait expects the panel's
        // "Environments" heading to appear only after that PIN is accepted.
        type(pin, "2468");
        idleUntil(() -> screen(tv.get()).contains("Environments"));
        assertTrue(fragments.findFragmentByTag("leanBackGuidedStepSupportFragment") instanceof SubSettingsTvFragment);
        List<String> shown = screen(tv.get());
        assertTrue(shown.toString(), shown.containsAll(List.of(CoreLocalizedStrings.DEBUG_SECTION_ADMIN_PANEL_TITLE.get(), "Environments",
                EnvironmentUtils.beautifyEnvironmentName(Environment.TV_PRODUCTION.name()), EnvironmentUtils.beautifyEnvironmentName(Environment.TV_STAGING.name()))));

        // A preference of Configure the World flips, in the application's preferences and on its row.
        String key = FonseApplicationPreferenceKeys.ANALYTICS_REPORT_NETWORK_CONNECTIVITY.getKey();
        GuidedStepSupportFragment panel = (GuidedStepSupportFragment) fragments.findFragmentByTag("leanBackGuidedStepSupportFragment");
        // Moves the selection four actions at a time, so the guided-step list scrolls far enough
        // to bind rows further down. The loop stops once the key's text is on screen or the
        // actions run out, so a row that never shows ends the loop and leaves the outcome to the
        // assertions below.
        for (int p = 0; p < panel.getActions().size() && !screen(tv.get()).contains(key); p += 4) {
            panel.setSelectedActionPosition(p);
            ShadowLooper.idleMainLooper();
        }
        ApplicationPreferences preferences = EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        // The preference must start false for the tap to count as a flip, so a value left true by
        // earlier state fails here.
        assertFalse(preferences.getBoolean(FonseApplicationPreferenceKeys.ANALYTICS_REPORT_NETWORK_CONNECTIVITY));
        tap(tv.get(), key);
        assertTrue(preferences.getBoolean(FonseApplicationPreferenceKeys.ANALYTICS_REPORT_NETWORK_CONNECTIVITY));
        shown = screen(tv.get());
        // Reads the row's value as the text that follows its title in screen order, so this
        // expects screen() to list a title just before its value.
        assertEquals(CoreLocalizedStrings.SETTINGS_ON.get(), shown.get(shown.indexOf(key) + 1));
        // The value shows under the row's title.
        android.view.View value = ((android.view.ViewGroup) PlatformJobsTest.find(panel.requireView(), key).getParent()).getChildAt(1);
        // A positive width and top show that the value row was laid out below the top of its
        // parent rather than collapsed.
        assertTrue(value.getWidth() > 0 && value.getTop() > 0);
    }

    // Returns true when the deep-link activity has asked to start AdminPanelActivity. The loop
    // drains every started intent in order, so other activities started before it don't hide it.
    private static boolean adminPanelOpensFromLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), TvDeepLinkActivity.class);
        TvDeepLinkActivity activity = Robolectric.buildActivity(TvDeepLinkActivity.class, intent).setup().get();
        // Waiting until the activity is finishing lets it handle the link and issue its starts
        // before they are inspected.
        idleUntil(activity::isFinishing);
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (AdminPanelActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job49_tvAdminPanelLinkOpensTheDebugPanelOnlyWithItsPin() {
        assertNotNull(Start.awaitInitialization());
        // A link with no PIN and one with a wrong PIN both leave the panel closed, and only the
        // PIN the first test accepts opens it.
        assertFalse(adminPanelOpensFromLink("volttv://adminPanel"));
        assertFalse(adminPanelOpensFromLink("volttv://adminPanel?pin=1357"));
        assertTrue(adminPanelOpensFromLink("volttv://adminPanel?pin=2468"));
    }
}
