package ca.evtara.fiberemote.ticore.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A very simple implementation for {@link ThreadSafeQueue} called {@link SimpleThreadSafeQueue}.
 * This implementation does not prioritize performance and simply access an  {@link ArrayList} with some synchronized protection.
 * @param <E> the type of elements held in this queue
 */
public class SimpleThreadSafeQueue<E> implements ThreadSafeQueue<E> {
    /**
     * Every public method locks this instance, so each call runs alone against the backing list.
     */
    private final List<E> list = new ArrayList<E>();

    @Override
    public synchronized boolean add(E e) {
        // Java monitors are reentrant, so calling the synchronized offer while holding the lock
        // cannot deadlock.
        return this.offer(e);
    }

    @Override
    public synchronized boolean offer(E e) {
        // Offer rejects null, so a null from peek or poll can stand for an empty queue.
        if(e == null) {
            throw new NullPointerException();
        }
        return list.add(e);
    }

    @Override
    public synchronized E poll() {
        // Peek and removal run under one lock, so no other thread can take the head between them.
        E peeked = this.peek();
        if(peeked == null) {
            return null;
        }
        // Removing index 0 shifts every remaining element, so each poll costs time proportional to
        // the size.
        list.remove(0);
        return peeked;
    }

    @Override
    public synchronized E peek() {
        if(this.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    @Override
    public synchronized boolean remove(E e) {
        return list.remove(e);
    }
    
    @Override
    public synchronized boolean addAll(Collection<? extends E> coll) {
        for(E e : coll) {
            if(e == null) {
                throw new NullPointerException();
            }
        }
        return list.addAll(coll);
    }

    @Override
    public synchronized boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public synchronized int size() {
        return list.size();
    }

    @Override
    public synchronized void clear() {
        list.clear();
    }

    static class Factory implements ThreadSafeQueue.Factory {
        @Override
        public <E> ThreadSafeQueue<E> create() {
            return new SimpleThreadSafeQueue<E>();
        }
    }

    @Override
    public synchronized Iterator<E> iterator() {
        // Walks a copy taken under the lock, so other threads may offer or poll meanwhile; remove
        // takes the last returned element out of the queue itself.
        final Iterator<E> snapshot = new ArrayList<E>(list).iterator();
        return new Iterator<E>() {
            private E current;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                return current = snapshot.next();
            }

            @Override
            public void remove() {
                snapshot.remove();
                SimpleThreadSafeQueue.this.remove(current);
            }
        };
    }

    @Override
    public synchronized List<E> toList() {
        // The result is a read-only copy taken under the lock, so later queue changes do not show
        // through it and other threads may change the queue while it is walked.
        return Collections.unmodifiableList(new ArrayList<E>(list));
    }
}
