/*
 * Drives the phone build from its bootstrap screen through the onboarding dialogs, the support
 * settings pages and the PIN-protected admin screens, checking what each one shows and what it
 * starts. Each test boots the app through BootstrapActivity and checks that Start's initialization
 * reported no errors, then follows the activities each step starts. settings(route) does this with
 * a route extra and follows home on to MobileSettingsActivity, and admin() builds on settings to
 * reach the admin configuration. The main looper is paused, so each step that posts work is
 * followed by until or idleMainLooper before its result is read.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.admin.AdminBootstrapActivity;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.admin.AdminConfigurationPinDialogFragment;
import ca.evtara.fiberemote.admin.AdminLogsActivity;
import ca.evtara.fiberemote.admin.FileSystemDebugActivity;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.fonse.Environment;
import ca.evtara.fiberemote.core.fonse.EnvironmentUtils;
import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.settings.SettingsSection;
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 45, 47 and 49 from the phone's start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class SupportJobsTest {

    // Builds the bootstrap screen, checks that initialization had no errors, and returns the
    // activity the bootstrap started, launched by Start.
    static Activity home() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        return Start.launch(Start.awaitStartedActivity(bootstrap));
    }

    @Test
    public void job45_onboardingStepsFollowOneAnother() {
        Activity home = home();
        // The personalized recommendations are answered first (the steps wait for that answer).
        String optIn = CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get();
        // until polls for up to 20 seconds, 200 rounds of idling and sleeping 100 ms, for the
        // dialog fragment to have a view holding the opt-in button.
        until(() -> dialogView(home, optIn) != null, 20);
        dialogView(home, optIn).performClick();
        // The onboarding steps are platform AlertDialogs, so the shadow's record of the latest
        // dialog is read, not a fragment.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CoreLocalizedStrings.ONBOARDING_WHATS_NEW_TITLE.get(), shadowOf(first).getTitle().toString());
        // Its button's word reads on the dialog's dark grey.
        assertTrue(android.graphics.Color.luminance(first.getButton(AlertDialog.BUTTON_POSITIVE).getCurrentTextColor()) > 0.5f);
        // Closing a step shows the next one of the section.
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A new step is detected when the latest dialog is no longer the same object as the one
        // just closed.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != first, 20);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog must be gone, so the steps show one after another rather than stacked.
        assertFalse(first.isShowing());
        assertEquals(CoreLocalizedStrings.ONBOARDING_HOME_FILTER_TITLE.get(), shadowOf(second).getTitle().toString());
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != second, 20);
        AlertDialog third = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CoreLocalizedStrings.ONBOARDING_PLAY_ON_BUTTON_TITLE.get(), shadowOf(third).getTitle().toString());
        // Once the last step is closed, no other shows.
        third.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only 5 seconds here because no new dialog is expected: the wait runs out and the latest
        // dialog is still the third.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != third, 5);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The view showing the text in the activity's confirmation dialog, if one shows. */
    static View dialogView(Activity activity, String text) {
        // The cast requires a FragmentActivity and a DialogFragment under TAG_DIALOG; a missing
        // fragment, or one with no view yet, gives null so callers can poll.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("TAG_DIALOG");
        return dialog == null || dialog.getView() == null ? null : PlatformJobsTest.find(dialog.getView(), text);
    }

    /** The settings screen that the phone's launcher opens on the route. */
    static MobileSettingsActivity settings(String route) {
        // The route extra picks the settings page; the intent goes to the bootstrap, which passes
        // through home before settings start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BootstrapActivity.class).putExtra("route", route);
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class, intent).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        // There are two launches: bootstrap to home, then home to the first MobileSettingsActivity
        // it starts, which awaitStartedActivity picks out by class.
        Activity home = Start.launch(Start.awaitStartedActivity(bootstrap));
        return (MobileSettingsActivity) Start.launch(Start.awaitStartedActivity(home, MobileSettingsActivity.class));
    }

    @Test
    public void job47_helpLegalDiagnosticsAndLicencesShow() {
        MobileSettingsActivity settings = settings("volt://settings/support");
        // Help: the operator's help page, fetched and rendered.
        until(() -> MobileJobsTest.texts(settings).toString().contains("Press Menu"), 20);
        // The message argument prints the screen's texts when the expected help line is missing.
        assertTrue(MobileJobsTest.texts(settings).toString(), MobileJobsTest.texts(settings).toString().contains("Press Menu to open the guide."));
        // length() > 0 checks that the button carries its label, not just that a view is visible.
        assertTrue("the support button shows with its word", settings.findViewById(R.id.support_button).isShown() && ((android.widget.TextView) settings.findViewById(R.id.support_button)).length() > 0);

        // Legal: the licence page.
        settings.navigateTo(SettingsSection.LEGAL);
        // navigateTo posts the page change, so the legal text is waited for before it is read.
        until(() -> MobileJobsTest.texts(settings).toString().contains("Open-source components"), 20);
        assertTrue(MobileJobsTest.texts(settings).toString(), MobileJobsTest.texts(settings).toString().contains("Open-source components and their licences."));

        // Diagnostics: each web service's state, as the services report it.
        settings.navigateTo(SettingsSection.DIAGNOSTIC);
        // The wait holds until the pairing row also carries its degraded state, since the name can
        // show before the service state is reported.
        until(() -> MobileJobsTest.find(settings, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PAIRING.get()) != null
                && String.valueOf(((View) MobileJobsTest.find(settings, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PAIRING.get()).getParent()).getContentDescription())
                        .contains(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_DEGRADED.get()), 20);
        // The name text views' parents are the rows, and it is their content description that
        // announces each state.
        View pairing = (View) MobileJobsTest.find(settings, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_PAIRING.get()).getParent();
        View epg = (View) MobileJobsTest.find(settings, CoreLocalizedStrings.HELP_DIAGNOSTIC_NAME_EPG.get()).getParent();
        assertTrue(String.valueOf(pairing.getContentDescription()), String.valueOf(pairing.getContentDescription())
                .contains(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_DEGRADED.get()));
        // EPG must report up while pairing reports degraded, so the states are shown per service.
        assertTrue(String.valueOf(epg.getContentDescription()), String.valueOf(epg.getContentDescription())
                .contains(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_DIAGNOSTIC_SERVICE_STATE_SERVICE_UP.get()));

        // Licences: from the application information, the open-source licences screen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // help_info_button must be a direct child of the diagnostics fragment's root, because
        // diagnosticView only looks one level down.
        assertTrue("the information button has its word", ((android.widget.TextView) diagnosticView(settings, R.id.help_info_button)).length() > 0);
        diagnosticView(settings, R.id.help_info_button).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The information popup is an AlertDialog whose positive button leads on to the licences
        // screen.
        AlertDialog information = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(CoreLocalizedStrings.HELP_DIAGNOSTIC_APPLICATION_INFO_POPUP_TITLE.get(), String.valueOf(shadowOf(information).getTitle()));
        information.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The licences screen may be started from the activity or from the application, so both
        // shadows' queues of started intents are drained into one list.
        List<String> started = new ArrayList<>();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Intent next = shadowOf(settings).getNextStartedActivity(); next != null; next = shadowOf(settings).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
        }
        for (Intent next = shadowOf(settings.getApplication()).getNextStartedActivity(); next != null; next = shadowOf(settings.getApplication()).getNextStartedActivity()) {
            started.add(next.getComponent().getClassName());
        }
        // Only membership is checked, so other activities started along the way do not matter.
        assertTrue(started.toString(), started.contains(OssLicensesMenuActivity.class.getName()));
    }

    /** A view of the diagnostics screen itself. */
    static View diagnosticView(MobileSettingsActivity settings, int id) {
        // Only the fragment root's direct children are searched, and null comes back when none has
        // the id; the HelpDiagnosticFragment and its view must already exist, so callers wait for
        // it first.
        ViewGroup root = (ViewGroup) settings.getSupportFragmentManager().findFragmentByTag("HelpDiagnosticFragment").getView();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    /** The admin section, opened as its user does: seven taps on the diagnostics' status, then the operator's PIN. */
    static AdminConfigurationActivity admin() {
        // The route opens the diagnostics page directly, where the status header sits.
        MobileSettingsActivity settings = settings("volt://settings/diagnostic");
        // Waiting for the fragment matters because diagnosticView reads its view without a null
        // check.
        until(() -> settings.getSupportFragmentManager().findFragmentByTag("HelpDiagnosticFragment") != null, 20);

        // Seven taps on the status header ask for the admin PIN; the operator's PIN (data/bootstrap-platform.json) opens
        // the admin section.
        for (int i = 0; i < 7; i++) {
            // Each tap gets a second of idle main-looper time before the next one.
            diagnosticView(settings, R.id.status_text).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        androidx.fragment.app.DialogFragment pin = (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG");
        // The assert message prints whatever fragment was found if it is not the admin PIN dialog.
        assertTrue(String.valueOf(pin), pin instanceof AdminConfigurationPinDialogFragment);
        // Nothing typed yet: no error shows.
        assertFalse(pin.getDialog().findViewById(R.id.view_dialog_error_text_title).isShown());
        ((EditText) pin.getDialog().findViewById(R.id.dialog_pin_input)).setText("2468");
        // Typing the PIN, with no button click, is enough: after idling, the settings screen is
        // finishing and has started the admin bootstrap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(settings.isFinishing());
        // The loop skips any intents queued before the first one aimed at AdminBootstrapActivity.
        Intent admin = shadowOf(settings).getNextStartedActivity();
        while (admin != null && !AdminBootstrapActivity.class.getName().equals(admin.getComponent().getClassName())) {
            admin = shadowOf(settings).getNextStartedActivity();
        }
        Activity adminBootstrap = Start.launch(admin);
        // The admin bootstrap then starts the configuration screen, which is returned after a
        // second of idling.
        AdminConfigurationActivity configuration = (AdminConfigurationActivity) Start.launch(Start.awaitStartedActivity(adminBootstrap));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return configuration;
    }

    @Test
    public void job49_adminScreensBehindTheirPinChangeTheEnvironmentAndShowLogsAndFiles() {
        AdminConfigurationActivity configuration = admin();

        // The EPG refresh timer: a number is applied to the app; a cleared field keeps the last one.
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment) configuration.getFragmentManager().findFragmentById(android.R.id.content);
        // The preference is found by its key string resource, and the core's preferences are read
        // from the current environment to see what the app applied.
        android.preference.EditTextPreference epgRefresh = (android.preference.EditTextPreference) fragment.findPreference(configuration.getString(R.string.PREF_KEY_EPG_REFRESH_TIMER));
        ca.evtara.fiberemote.core.preferences.ApplicationPreferences preferences = ca.evtara.fiberemote.core.fonse.EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
        // Setting 120 and then an empty text checks both rules: the 120 reaches
        // EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS, and the cleared field that follows leaves it
        // at 120.
        epgRefresh.setText("120");
        epgRefresh.setText("");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(120, preferences.getInt(ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.EPG_CHANNELLIST_REFRESH_INTERVAL_SECONDS));

        // The environment changes, and the session of the previous one is purged.
        ListPreference environment = (ListPreference) fragment.findPreference(configuration.getString(R.string.PREF_KEY_ENVIRONMENT));
        // After idling, the stored environment, read through a new
        // AndroidApplicationPreferencesManager, and the list's summary, which is the key as
        // beautifyEnvironmentName shows it, are both checked.
        environment.setValue(Environment.MOBILE_STAGING.getKey());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Environment.MOBILE_STAGING.getKey(), new AndroidApplicationPreferencesManager(configuration).getEnvironment());
        assertEquals(EnvironmentUtils.beautifyEnvironmentName(Environment.MOBILE_STAGING.getKey()), String.valueOf(environment.getSummary()));

        // Logs: shown, and sent by e-mail.
        Preference logs = fragment.findPreference("pref_key_logs");
        // The click listener is called directly, and the intent it starts is taken from the
        // configuration's shadow and launched.
        logs.getOnPreferenceClickListener().onPreferenceClick(logs);
        AdminLogsActivity logsActivity = (AdminLogsActivity) Start.launch(shadowOf(configuration).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // The send control shows with its word, above the log.
        android.widget.Button sendButton = logsActivity.findViewById(R.id.admin_logs_send);
        // getHeight() > 0 checks that the button was laid out with room, not just marked visible.
        assertTrue(sendButton.isShown() && sendButton.getHeight() > 0 && sendButton.getText().length() > 0);
        sendButton.performClick();
        // Sending wraps an ACTION_SEND intent in a chooser, and the inner intent is read back from
        // EXTRA_INTENT.
        Intent send = shadowOf(logsActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, send.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) send.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Files: the app's folders are listed.
        Preference files = fragment.findPreference("pref_key_file_system_debug");
        files.getOnPreferenceClickListener().onPreferenceClick(files);
        Intent filesIntent = shadowOf(configuration).getNextStartedActivity();
        assertEquals(FileSystemDebugActivity.class.getName(), filesIntent.getComponent().getClassName());
        Activity filesActivity = Start.launch(filesIntent);
        assertTrue(((android.widget.Button) filesActivity.findViewById(R.id.list_root_folders_btn)).getText().length() > 0);
        // The listing is read right after the click with no idling, so it is written to the output
        // field at once, and it must name the app's files directory.
        filesActivity.findViewById(R.id.list_root_folders_btn).performClick();
        String listed = ((EditText) filesActivity.findViewById(R.id.output_text)).getText().toString();
        assertTrue(listed, listed.contains(filesActivity.getFilesDir().getAbsolutePath()));
    }
}
