/*
 * Feeds three topic sets in turn to FirebaseMessagingTopicsManagerImpl through a stub adapter that
 * records each subscribe as "+topic" and each unsubscribe as "-topic". The expected calls are the
 * differences between one set and the next. Going from nothing to {a, b} gives +a and +b. Going to
 * {b, c} gives +c and -a, with no call for b. Going to the empty set gives -b and -c.
 */
package ca.evtara.fiberemote.core.notification.push;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.notification.push.impl.FirebaseMessagingTopicsManagerImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 31's rule: a new topic set only subscribes to what is new and unsubscribes from what is gone. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingTopicsManagerRuleTest {

    @Test
    public void onlyChangedTopicsAreSubscribedOrUnsubscribed() {
        List<String> calls = new ArrayList<>();
        FirebaseMessagingTopicsManagerImpl manager = new FirebaseMessagingTopicsManagerImpl(new SCRATCHFirebaseMessagingAdapter() {
            // registrationToken answers null, since this test only calls setTopics.
            @Override public SCRATCHObservable<String> registrationToken() { return null; }
            @Override public void subscribeToTopic(String topic) { calls.add("+" + topic); }
            @Override public void unsubscribeFromTopic(String topic) { calls.add("-" + topic); }
        });
        manager.setTopics(new HashSet<>(Arrays.asList("a", "b")));
        // Sorting removes any dependence on HashSet iteration order. '+' sorts before '-', so
        // subscriptions are listed first.
        calls.sort(null);
        assertEquals(Arrays.asList("+a", "+b"), calls);
        calls.clear();
        manager.setTopics(new HashSet<>(Arrays.asList("b", "c")));
        calls.sort(null);
        assertEquals(Arrays.asList("+c", "-a"), calls);
        calls.clear();
        manager.setTopics(new HashSet<>());
        // The TreeSet gives the same sorted order for this last step, where only removals are
        // expected.
        assertEquals(Arrays.asList("-b", "-c"), new ArrayList<>(new java.util.TreeSet<>(calls)));
    }
}
