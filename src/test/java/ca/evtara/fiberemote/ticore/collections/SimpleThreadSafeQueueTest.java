/*
 * Checks that SimpleThreadSafeQueue lets a reader walk it while another thread offers elements.
 * The reader keeps the elements that were there when it started, and each offer lands at the tail.
 */
package ca.evtara.fiberemote.ticore.collections;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Another thread may change the queue while one walks it. */
public class SimpleThreadSafeQueueTest
{
    /**
     * Joining makes the other thread's change complete before the caller continues, so each test
     * runs in a fixed order.
     */
    private static void onOtherThread(Runnable runnable) throws InterruptedException
    {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    @Test
    public void iteratingWhileAnotherThreadOffersSeesTheQueueAsItWasAndRemovesFromIt() throws InterruptedException
    {
        final SimpleThreadSafeQueue<String> queue = new SimpleThreadSafeQueue<String>();
        queue.addAll(Arrays.asList("a", "b"));

        Iterator<String> iterator = queue.iterator();
        assertEquals("a", iterator.next());
        onOtherThread(() -> queue.offer("c"));
        // Removing through the iterator drops a from the live queue even though c was offered
        // after the walk began.
        iterator.remove();
        assertEquals("b", iterator.next());

        assertEquals(Arrays.asList("b", "c"), queue.toList());
    }

    @Test
    public void walkingTheListWhileAnotherThreadOffersSeesTheQueueAsItWas() throws InterruptedException
    {
        final SimpleThreadSafeQueue<String> queue = new SimpleThreadSafeQueue<String>();
        queue.addAll(Arrays.asList("a", "b"));

        List<String> seen = new ArrayList<String>();
        for (String element : queue.toList()) {
            seen.add(element);
            onOtherThread(() -> queue.offer(element + "2"));
        }

        assertEquals(Arrays.asList("a", "b"), seen);
        // The offers made during the loop are all kept, in the order they were made.
        assertEquals(Arrays.asList("a", "b", "a2", "b2"), queue.toList());
    }
}
