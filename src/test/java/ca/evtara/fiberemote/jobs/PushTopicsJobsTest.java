/*
 * A single phone test: once the home screen is reached, it polls the messaging library's own
 * preferences until the queue of pending topic operations names the account's service topic. It
 * then checks that the queue holds entries for both the service topic and the channel-map topic.
 */
package ca.evtara.fiberemote.jobs;

import android.app.Application;
import android.content.SharedPreferences;

import ca.evtara.fiberemote.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.MobileJobsTest.home;
import static ca.evtara.fiberemote.jobs.TvJobsTest.until;
import static org.junit.Assert.*;

/** Job 31 from the phone's start with the stand-in backend's session. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class PushTopicsJobsTest {

    @Test
    public void job31_pushTopicsAreSubscribedForTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        home();
        // The messaging library keeps the topic operations it has yet to send in its own store.
        SharedPreferences topics = app.getSharedPreferences("com.google.android.gms.appid", 0);
        // An absent queue reads as empty, so the wait keeps polling until the library writes it.
        until(() -> topics.getString("topic_operation_queue", "").contains("tvService_en_fibe"), 40);
        String queue = topics.getString("topic_operation_queue", "");
        // The whole queue is the failure message, showing what was queued instead.
        assertTrue(queue, queue.contains("S!tvService_en_fibe"));
        assertTrue(queue, queue.contains("S!channelMap_en_fibe-map-1"));
    }
}
