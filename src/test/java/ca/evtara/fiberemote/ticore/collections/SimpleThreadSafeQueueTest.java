package ca.evtara.fiberemote.ticore.collections;

import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Another thread may change the queue while one walks it. */
public class SimpleThreadSafeQueueTest
{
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
        iterator.remove();
        assertEquals("b", iterator.next());

        assertEquals(Arrays.asList("b", "c"), queue.toList());
    }
}
