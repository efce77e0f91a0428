/*
 * Robolectric tests on a landscape television configuration that start the TV's main activity,
 * wait for the app's authentication session and then drive a bound service through raw binder
 * transactions. awaitSession is shared with other test classes. It needs initialization to be done
 * first, and it returns the session that the service's answers are checked against. transact sends
 * a parcel that carries only the interface token and reads one string back. texts and find walk a
 * view tree depth-first to collect or locate text.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.evtara.fiberemote.AssistantOperatorServiceImpl;
import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.analytics.AnalyticsBroadcastReceiver;
import ca.evtara.fiberemote.core.analytics.AnalyticsServiceInspector;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static ca.evtara.fiberemote.jobs.TvJobsTest.events;
import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19, 41 and 50 from the TV start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class PlatformJobsTest {

    // Subscribes to the current session stream and keeps only the latest state, then waits for one
    // that succeeded and carries data; the subscription is cancelled before returning, so later
    // states cannot replace the result.
    static AuthenticationSession awaitSession() {
        AtomicReference<SCRATCHStateData<AuthenticationSession>> session = new AtomicReference<>();
        SCRATCHSubscriptionManager subscriptions = new SCRATCHSubscriptionManager();
        EnvironmentFactory.currentEnvironment.provideAuthenticationService().currentAuthenticationSession().subscribe(subscriptions, session::set);
        until(() -> session.get() != null && session.get().isSuccess() && session.get().getData() != null);
        subscriptions.cancel();
        // Fails with a readable message if the wait ended without a successful state.
        assertTrue("the stand-in backend opened a session", session.get() != null && session.get().isSuccess());
        return session.get().getData();
    }

    // Appends, in pre-order, the text of every TextView under view, including view itself; into is
    // never cleared, so repeated calls accumulate.
    static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    // Calls a method by transaction code with no arguments beyond the interface token;
    // readException rethrows any exception the service wrote into the reply before the string is
    // read, and RemoteException is rewrapped unchecked so lambda callers need no try.
    static String transact(IBinder binder, int code) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
            binder.transact(code, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // Returns the first TextView in pre-order whose text equals text, or null; contentEquals
    // compares any CharSequence, so styled text matches too.
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void job19_assistantOperatorServiceAnswersABoundClient() throws Exception {
        Robolectric.buildActivity(MainTvActivity.class).setup();
        // The session is only awaited once initialization reports no errors.
        assertFalse(Start.awaitInitialization().hasErrors());
        AuthenticationSession session = awaitSession();

        IBinder binder = Robolectric.buildService(AssistantOperatorServiceImpl.class).create().get().onBind(new Intent());
        // The assistant calls across processes: access token (1), then custom context (3).
        CompletableFuture<String[]> answers = CompletableFuture.supplyAsync(() -> new String[]{transact(binder, 1), transact(binder, 3)});
        // The binder calls run off the test thread, which stays free while their completion is
        // waited for.
        until(answers::isDone, 40);
        // Reached only after completion, so the short timeout just surfaces the result or the
        // calls' exception.
        String[] answer = answers.get(1, TimeUnit.SECONDS);
        assertEquals(session.getCToken(), answer[0]);
        // Transaction 3 must answer with a JSON object; anything else throws and fails the test.
        JSONObject context = new JSONObject(answer[1]);
        assertEquals("fibe", context.getString("tvService"));
        assertEquals("ta-fibe-1", context.getJSONObject("userContext").getString("tvAccount"));
        assertEquals("OPEN_APP", context.getJSONObject("androidContext").getJSONArray("allowedActionTypes").getString(0));
    }

}
