/*
 * Hands out new queues through a public static, replaceable factory that starts as
 * SimpleThreadSafeQueue's.
 */
package ca.evtara.fiberemote.ticore.collections;

public final class ThreadSafeQueueFactory {

    public static ThreadSafeQueue.Factory delegate = new SimpleThreadSafeQueue.Factory();

    public static <E> ThreadSafeQueue<E> create() {
        return delegate.create();
    }
}
