/*
 * Feeds a QUIT bootstrap alert into the Killswitch singleton on a plain Robolectric activity and
 * checks the dialog it shows. The dialog appears without firing any callback and stays up after
 * back. Its positive button closes it and reports only a kill. The callback adapter records each
 * event name in a list and keeps the shown dialog, and the assertions read both after each looper
 * idle.
 */
package ca.evtara.fiberemote.killswitch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButton;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButtonImpl;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertButtonType;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertDismissAction;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfoImpl;

import com.dralanor.gokillswitch.Killswitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 8: a bootstrap alert that says QUIT shows a blocking kill-switch dialog whose button kills the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KillswitchFromBootstrapAlertTest {
    @Test
    public void quitAlertShowsBlockingDialogAndKills() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BootstrapAlertInfo alert = BootstrapAlertInfoImpl.builder()
                .dismissAction(BootstrapAlertDismissAction.QUIT)
                .message("Service unavailable")
                .buttons(Collections.<BootstrapAlertButton>singletonList(BootstrapAlertButtonImpl.builder()
                        .buttonType(BootstrapAlertButtonType.CANCEL).label("Close").build()))
                .build();
        final List<String> events = new ArrayList<>();
        // A one-slot array lets the anonymous callback hand the dialog out, since it can only
        // capture effectively final locals.
        final Dialog[] shown = new Dialog[1];
        Killswitch.KillswitchCallbackAdapter callback = new Killswitch.KillswitchCallbackAdapter() {
            @Override public void onKill() { events.add("kill"); }
            @Override public void onAlert() { events.add("alert"); }
            @Override public void onOk() { events.add("ok"); }
            @Override public void onDialogShow(Dialog dialog) { shown[0] = dialog; }
        };
        // The lambda answers the info request by passing the alert, converted through
        // KillswitchInfoHelper, straight to the callback it is given.
        Killswitch.getInstance().engage(activity,
                cb -> cb.onKillSwitchInfoReceived(KillswitchInfoHelper.asKillswitchInfo(alert)), 2, callback);
        try {
            // Idling runs whatever the engage call left on the main looper, after which
            // onDialogShow must have fired.
            ShadowLooper.idleMainLooper();
            assertNotNull("dialog shown", shown[0]);
            assertTrue(shown[0].isShowing());
            assertTrue(events.isEmpty());
            shown[0].onBackPressed(); // not cancelable for a kill
            ShadowLooper.idleMainLooper();
            assertTrue(shown[0].isShowing());
            ((AlertDialog) shown[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(shown[0].isShowing());
            // Exactly one event is recorded: the button kills without an ok or alert call first.
            assertEquals(Collections.singletonList("kill"), events);
        } finally {
            // Killswitch is a shared instance, so the callback is removed even when an assertion
            // fails, which keeps it out of later tests.
            Killswitch.getInstance().removeCallback(callback);
        }
    }
}
