package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.debug.DebugActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Job 49 on the phone: the debug section, which the admin section's configuration adds to the menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class DebugJobTest {

    @Test
    public void job49_theAdminShowsTheDebugSectionWhosePanelsShowAndWhoseFeatureToggleRefreshesTheSession() {
        // In the admin section's configuration, the debug section's key is checked, then the app restarts.
        AdminConfigurationActivity configuration = SupportJobsTest.admin();
        PreferenceGroup keys = (PreferenceGroup) ((PreferenceFragment) configuration.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("pref_key_configuration");
        CheckBoxPreference show = null;
        for (int i = 0; i < keys.getPreferenceCount(); i++) {
            Preference key = keys.getPreference(i);
            show = FonseApplicationPreferenceKeys.DEBUG_SHOW_DEBUG_NAVIGATION_SECTION.getKey().equals(String.valueOf(key.getTitle())) ? (CheckBoxPreference) key : show;
        }
        assertFalse(show.isChecked());
        if (show.getOnPreferenceChangeListener().onPreferenceChange(show, true)) {
            show.setChecked(true);
        }
        shadowOf(configuration).clickMenuItem(R.id.action_restart);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent launcher = shadowOf(configuration).getNextStartedActivity();
        newProcess();

        // The new process's menu holds the debug section; its button opens it.
        Activity bootstrap = Start.launch(launcher);
        assertFalse(Start.awaitInitialization().hasErrors());
        Activity home = Start.launch(Start.awaitStartedActivity(bootstrap));
        until(() -> home.findViewById(R.id.navigation_item_debug) != null, 30);
        home.findViewById(R.id.navigation_item_debug).performClick();
        Activity debug = Start.launch(Start.awaitStartedActivity(home, DebugActivity.class));
        until(() -> MobileJobsTest.find(debug, "WIP Features") != null, 30);
        List<String> shown = MobileJobsTest.texts(debug);
        assertTrue(shown.toString(), shown.containsAll(List.of(CoreLocalizedStrings.MENU_DEBUG_LABEL.get(), "Integration tests", "Sections", "WIP Features",
                CoreLocalizedStrings.DEBUG_SECTION_INTEGRATION_TESTS_TITLE.get(), "Enable NPVR 60 days")));

        // A feature toggle overrides the feature and refreshes the session: the page is rebuilt with the feature on.
        View toggle = MobileJobsTest.find(debug, "Enable NPVR 60 days");
        while (!toggle.isClickable()) {
            toggle = (View) toggle.getParent();
        }
        // The cell has a size a tap can reach.
        assertTrue(toggle.getHeight() > 0);
        // The player strip under the page lays its texts one under another.
        assertTrue(debug.findViewById(R.id.serie_title).getTop() > debug.findViewById(R.id.channel_information).getTop());
        toggle.performClick();
        until(() -> MobileJobsTest.find(debug, "Disable NPVR 60 days") != null, 30);
        assertNotNull(MobileJobsTest.texts(debug).toString(), MobileJobsTest.find(debug, "Disable NPVR 60 days"));
    }

    /** The app's restart: its process ends, and the host starts the application anew in a new process, on the same storage. */
    static Application newProcess() {
        Application old = RuntimeEnvironment.getApplication();
        old.onTerminate();
        Application app = ReflectionHelpers.callConstructor(old.getClass());
        android.content.Context base = old.getBaseContext();
        ReflectionHelpers.setField(base, "mOuterContext", app);
        ReflectionHelpers.setField(ReflectionHelpers.getField(base, "mPackageInfo"), "mApplication", app);
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInitialApplication", app);
        RuntimeEnvironment.application = app;
        ((ShadowApplication) Shadow.extract(app)).callAttach(base);
        app.onCreate();
        return app;
    }
}
