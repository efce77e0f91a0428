package ca.evtara.fiberemote.ticore.collections;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An interface that describe some additional methods on top of a normal {@link java.util.Queue}. Similar to {@link java.util.concurrent.BlockingQueue} but simpler. 
 * Some implementers of this interface are thread safe, but not all will be. 
 *
 * @param <E> the type of elements held in this queue
 * @see ThreadSafeQueueFactory to see how to obtain an implementation
 */
public interface ThreadSafeQueue<E> extends Serializable {

    /**
     * Equivalent of {@link java.util.Queue#offer(Object)}
     * @param e the element to add
     * @return true if it can be added immediately, false otherwise. 
     */
    boolean add(E e);
    
    /**
     * Add all element of a {@link Collection} to queue
     * @param coll - a {@link Collection} containing objects of type E
     * @return true if the queue changed as a result of the call
     */
    boolean addAll(Collection<? extends E> coll);
    
    /**
     * Equivalent of {@link java.util.Queue#offer(Object)}
     * @param e the element to add
     * @return true if it can be added immediately, false otherwise. 
     * @throws NullPointerException if element is null
     */
    boolean offer(E e);

    /**
     * Equivalent of {@link java.util.Queue#poll()}
     * @return the head of this queue, or null if empty
     */
    E poll();

    /**
     * Equivalent of {@link java.util.Queue#peek()}
     * @return the head of this queue, or null if empty
     */
    E peek();

    /**
     * Equivalent of {@link java.util.Queue#remove(Object)}, except it will not throw an exception if it is not found. 
     * @param value the element you want to take out of the queue
     * @return true if successful
     */
    boolean remove(E value);

    /** Returns true if this queue contains no elements.  */
    boolean isEmpty();

    /** Returns the number of elements in this queue. */
    int size();

    /** Removes all of the elements from this queue */
    void clear();

    /**
     * Returns an iterator over the elements in this queue in order.
     */
    Iterator<E> iterator();
    
    /**
     * @return the elements of this queue as a list. 
     */
    List<E> toList();
    
    /**
     * Builds new queues. ThreadSafeQueueFactory holds one of these and passes its create calls to
     * it, so swapping that instance changes the queue type every caller gets. Each call returns a
     * new queue, and the element type is chosen at the call site rather than by the factory.
     */
    interface Factory {
        <E> ThreadSafeQueue<E> create();
    }
}
