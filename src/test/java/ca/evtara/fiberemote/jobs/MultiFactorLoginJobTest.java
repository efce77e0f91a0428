/*
 * Runs one login from a fresh bootstrap after adding a forcing flag to the backend's sign-in data.
 * It walks the login dialog through a wrong password, a second password and the multi-factor
 * prompt, and puts the original data back afterwards.
 */
package ca.evtara.fiberemote.jobs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** Job 6's multi-factor login, in a JVM of its own: the phone's first application there starts from its own initialization. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class MultiFactorLoginJobTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job6_multiFactorLoginRefusesAWrongPasswordThenAsksForTheSecondFactor() {
        // The operator's bootstrap sends the logins through its sign-in service (data/bootstrap-signin.json), which
        // refuses a wrong password, then asks the user who has a second factor (data/accounts.json) for it.
        String signIn = Start.standIn("GET", "stand-in/data/bootstrap-signin", null);
        // replaceFirst takes a regex, so the brace is escaped. Only the first brace, the JSON
        // object's opening one, receives the flag, so {"a": 1} becomes
        // {"authentication.force.oauth.login": "true", "a": 1}.
        Start.standIn("PUT", "stand-in/data/bootstrap-signin", signIn.replaceFirst("\\{", "{\"authentication.force.oauth.login\": \"true\", "));
        // The finally block restores the unchanged data even when a step fails, so later reads of
        // the sign-in data see it as it was.
        try {
            BootstrapActivity bootstrap = Robolectric.buildActivity(BootstrapActivity.class).setup().get();
            assertFalse(Start.awaitInitialization().hasErrors());
            HomeActivity home = (HomeActivity) Start.launch(Start.awaitStartedActivity(bootstrap));
            AccountJobsTest.awaitMasterTvAccount("ta-fibe-1");
            home.loadLoginScreen();
            // A second of looper work lets the login dialog fragment be added and shown before its
            // window is read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The login dialog has its own window, so its decor view, not the activity's, is the
            // root that every later step searches.
            View root = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("TAG_LOGIN_SCREEN")).getDialog().getWindow().getDecorView();
            // Each step finds views by the text they show; after each click, the test waits for
            // the next page's text before typing into it.
            AccountJobsTest.click(root, "Onboarding authentication action organization title");
            AccountJobsTest.waitFor(root, "Onboarding login username placeholder");
            AccountJobsTest.type(root, "mfa.user");
            AccountJobsTest.click(root, "Onboarding button next");
            AccountJobsTest.waitFor(root, "Onboarding login password placeholder");
            AccountJobsTest.type(root, "not-the-password");
            AccountJobsTest.click(root, "Onboarding button login");
            // The wrong password must bring up the login error before the second password is typed
            // and sent.
            AccountJobsTest.waitFor(root, "Login error default solution");
            AccountJobsTest.type(root, "Second12");
            AccountJobsTest.click(root, "Onboarding button login");
            // The test ends once the multi-factor email message shows, which means the second
            // password got past the first factor.
            AccountJobsTest.waitFor(root, "Login controller multi factor email message");
        } finally {
            Start.standIn("PUT", "stand-in/data/bootstrap-signin", signIn);
        }
    }
}
