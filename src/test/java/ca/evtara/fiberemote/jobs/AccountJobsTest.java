package ca.evtara.fiberemote.jobs;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.login.LoginTvActivity;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.virginmobile.tv.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Job 6 from the program's start against the stand-in backend: from the phone home's settings, logout and the login
 * dialog that follows (a wrong password refused with its message), the switch to the user's account, and logout.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class AccountJobsTest {

    private static void dump(String label, android.view.View view) {
        if (view instanceof android.widget.TextView) {
            System.out.println(label + " " + view.getClass().getSimpleName() + " id=" + view.getId() + " shown=" + view.isShown() + " enabled=" + view.isEnabled() + " text=" + ((android.widget.TextView) view).getText() + " hint=" + ((android.widget.TextView) view).getHint());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                dump(label, ((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static android.widget.TextView find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(android.view.View root, String text) {
        android.view.View view = find(root, text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (android.view.View) view.getParent();
        }
        SettingsJobsTest.touch(view);
    }

    private static android.widget.EditText field(android.view.View view) {
        if (view instanceof android.widget.EditText && view.isShown()) {
            return (android.widget.EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = field(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void type(android.view.View root, String text) {
        field(root).setText(text);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Waits (30 s at most) for a shown text or hint; the stand-in answers on its own thread. */
    static void waitFor(android.view.View root, String text) {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            android.widget.EditText edit = field(root);
            if (find(root, text) != null || (edit != null && edit.getHint() != null && text.contentEquals(edit.getHint()))) {
                return;
            }
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        dump("shown:", root);
        fail("not shown: " + text);
    }

    /** Waits (30 s at most) for the session's master TV account to be the given one. */
    static void awaitMasterTvAccount(String tvAccountId) {
        assertEquals(tvAccountId, awaitMasterTvAccount(tvAccountId::equals));
    }

    /** Waits (30 s at most) for the session's master TV account to be one that the test takes; returns its id. */
    private static String awaitMasterTvAccount(java.util.function.Predicate<String> taken) {
        String master = null;
        for (int i = 0; i < 300 && (master == null || !taken.test(master)); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SessionConfiguration configuration = SCRATCHObservableUtil.captureInnerValueOrNull(EnvironmentFactory.currentEnvironment.provideSessionConfiguration());
            master = configuration != null ? configuration.getMasterTvAccount().getTvAccountId() : null;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return master;
    }

    /** From the home's Settings, the home network's user logs out at the end of the list; returns the login that follows. */
    private static DialogFragment loginScreen() {
        FragmentActivity settings = (FragmentActivity) SettingsJobsTest.settings();
        // The automatic session's first account with a user profile: the home network's.
        awaitMasterTvAccount("ta-fibe-1");
        // The user logs out at the end of the settings list; the login screen follows.
        RecyclerView list = settings.findViewById(R.id.mobile_settings_recycler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SettingsJobsTest.tap(settings, CoreLocalizedStrings.MOBILE_SETTINGS_LOGOUT_SECTION_TITLE.get());
        LiveTvJobsTest.idleUntil(() -> SupportJobsTest.dialogView(settings, CoreLocalizedStrings.BUTTON_LOGOUT.get()) != null);
        View dialog = SupportJobsTest.dialogView(settings, CoreLocalizedStrings.BUTTON_LOGOUT.get()).getRootView();
        int[] title = new int[2], buttons = new int[2];
        dialog.findViewById(R.id.title).getLocationInWindow(title);
        dialog.findViewById(R.id.buttons).getLocationInWindow(buttons);
        assertTrue("the dialog's title reads above its buttons", title[1] + dialog.findViewById(R.id.title).getHeight() <= buttons[1]);
        click(dialog, CoreLocalizedStrings.BUTTON_LOGOUT.get());
        LiveTvJobsTest.idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_SCREEN") != null);
        return (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_SCREEN");
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job6_phoneLoginRefusesWrongPasswordThenSwitchesToTheUsersAccountAndLogsOut() {
        DialogFragment dialog = loginScreen();
        View root = dialog.getDialog().getWindow().getDecorView();
        click(root, "Onboarding authentication action organization title");
        waitFor(root, "Onboarding login username placeholder");
        type(root, "fibe.user");
        click(root, "Onboarding button next");
        waitFor(root, "Onboarding login password placeholder");

        type(root, "not-the-password");
        click(root, "Onboarding button login");
        waitFor(root, "Authentication error wrong username message");

        type(root, "Fibe1234");
        click(root, "Onboarding button login");
        // The login switches to the user's own TV account and closes the dialog.
        awaitMasterTvAccount("ta-fibe-2");
        assertFalse(dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing());

        // The user reads the account's home (its session's refreshes come back) before logging out.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Logging out leaves the user's account for the automatic session's: the guest's, or the home network's
        // once the phone is found in its home.
        EnvironmentFactory.currentEnvironment.provideAuthenticationService().logout();
        String master = awaitMasterTvAccount(id -> id.equals("ta-guest") || id.equals("ta-fibe-1"));
        assertTrue(master, "ta-guest".equals(master) || "ta-fibe-1".equals(master));
    }
}
