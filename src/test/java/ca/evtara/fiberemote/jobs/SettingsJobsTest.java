package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.parentalcontrol.view.ParentalControlRowView;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.backend;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static org.junit.Assert.*;

/**
 * Job 28 from the program's start against the stand-in backend: the phone's settings screens show the data and a
 * change reaches it (job 29 in RegisteredDevicesJobTest: a test class runs in a JVM of its own, as each application
 * starts in a new process, and a second application in one JVM makes no settings calls).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class SettingsJobsTest {

    /** The phone from its launcher to its home screen, then the settings screen that the home header's Settings control opens. */
    static Activity settings() {
        BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
        assertFalse(Start.awaitInitialization().hasErrors());
        Activity home = Start.launch(Start.awaitStartedActivity(bootstrap));
        String word = home.getString(R.string.header_button_settings);
        idleUntil(() -> control(home.getWindow().getDecorView(), word) != null);
        View control = control(home.getWindow().getDecorView(), word);
        assertNotNull("the home header's Settings control shows", control);
        touch(control);
        return Start.launch(Start.awaitStartedActivity(home, MobileSettingsActivity.class));
    }

    /** The control that shows with the word (an image button's description) and has a size, if any. */
    static View control(View view, String word) {
        if (view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && word.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = control(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger's tap on the view: down and up at its centre on the screen, which reach it only where it shows uncovered. */
    static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Taps the view that shows the text, as a finger does: the nearest clickable view around it takes the tap. */
    static void tap(Activity activity, String text) {
        idleUntil(() -> PlatformJobsTest.find(activity.getWindow().getDecorView(), text) != null);
        View view = PlatformJobsTest.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " in " + screen(activity), view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The view of the dialog the screen shows under the tag, if any. */
    static View dialog(Activity activity, String tag) {
        Fragment dialog = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** The parental-control rows: each one's name, then + where the account's box is ticked. */
    static String rows(Activity activity) {
        StringBuilder rows = new StringBuilder();
        rows(activity.getWindow().getDecorView(), rows);
        return rows.toString();
    }

    /** The parental-control row that shows the name. */
    static View row(Activity activity, String name) {
        View text = PlatformJobsTest.find(activity.getWindow().getDecorView(), name);
        while (!(text instanceof ParentalControlRowView)) {
            text = (View) text.getParent();
        }
        return text;
    }

    private static void rows(View view, StringBuilder rows) {
        if (view instanceof ParentalControlRowView) {
            CheckBox account = view.findViewById(R.id.parental_control_row_tv_account_checkbox);
            rows.append(((TextView) view.findViewById(R.id.parental_control_row_name)).getText()).append(account.isChecked() ? "+" : "").append(account.isEnabled() ? "" : "(locked)").append(", ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows(((ViewGroup) view).getChildAt(i), rows);
        }
    }

    /** The owner's account credentials, asked for before a parental-control or device change. */
    static void unlock(Activity activity) {
        idleUntil(() -> dialog(activity, "parentalControlAuthenticationDialogTag") != null);
        View credentials = dialog(activity, "parentalControlAuthenticationDialogTag");
        ((EditText) credentials.findViewById(R.id.login_username_edit)).setText("home");
        ((EditText) credentials.findViewById(R.id.login_password_edit)).setText("Home1234");
        credentials.findViewById(R.id.login_btn).performClick();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void job28_parentalControlShowsTheDataAndAChangeReachesIt() {
        Activity settings = settings();
        tap(settings, CoreLocalizedStrings.MOBILE_SETTINGS_PARENTAL_CONTROL_SECTION_TITLE.get());
        // The account's data locks adult content and its most restricted rating level (1: 18 and over).
        idleUntil(() -> rows(settings).contains("General"));
        // The header's title, on two lines, reads whole: its lines fit its box.
        TextView title = settings.findViewById(R.id.header_title);
        assertTrue(title.getLineCount() + " lines", title.getLayout().getHeight() <= title.getHeight());
        String shown = rows(settings);
        assertTrue(shown, shown.startsWith("Violence(locked), Language(locked), ") && shown.contains(
                CoreLocalizedStrings.PARENT_CONTROL_ITEM_ADULT_CONTENT_CODE.get() + "+(locked), 18 and over+(locked), 14 and over(locked), "));

        // Modify: the owner's credentials unlock the rows (no PIN is set up), then the violence advisory is locked.
        TextView unlockButton = settings.findViewById(R.id.parental_control_unlock_button);
        assertTrue("the unlock button shows with its word", unlockButton.isShown() && unlockButton.getHeight() > 0 && unlockButton.length() > 0);
        unlockButton.performClick();
        unlock(settings);
        idleUntil(() -> dialog(settings, "parentalControlPINDialogTag") != null);
        dialog(settings, "parentalControlPINDialogTag").findViewById(R.id.parental_control_pin_dialog_no_button).performClick();
        idleUntil(() -> !rows(settings).contains("(locked)"));
        row(settings, "Violence").findViewById(R.id.parental_control_row_tv_account_checkbox).performClick();
        idleUntil(() -> backend("settings/v3/tvAccounts/ta-fibe-1/parentalControlSettings").contains("\"advisoriesLocked\": [\"V\"]"));
        assertTrue(backend("settings/v3/tvAccounts/ta-fibe-1/parentalControlSettings").contains("\"advisoriesLocked\": [\"V\"]"));
        assertTrue(rows(settings), rows(settings).startsWith("Violence+, Language, "));
    }
}
