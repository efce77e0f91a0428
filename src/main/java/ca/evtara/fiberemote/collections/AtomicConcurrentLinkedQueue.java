/*
 * Lock-free unbounded FIFO queue of non-null elements, kept as a singly linked list of nodes whose
 * item and next fields are AtomicReferences. Head and tail may lag behind the real first and last
 * nodes; operations walk forward from them and advance them by CAS. An element is removed by
 * CASing its item to null, and a node whose next points to itself has been cut off the head, which
 * makes a traversal restart. The list always holds at least one node, so head and tail are never
 * null.
 */
package ca.evtara.fiberemote.collections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicReference;

public class AtomicConcurrentLinkedQueue<E>
implements Queue<E>, Serializable {

    private static class Node<E> {
        AtomicReference<E> item;
        AtomicReference<Node<E>> next;
    }

    static <E> Node<E> newNode(E item) {
        Node<E> node = new Node<E>();
        node.item = new AtomicReference<E>(item);
        node.next = new AtomicReference<Node<E>>();
        return node;
    }

    static <E> boolean casItem(Node<E> node, E cmp, E val) {
        return node.item.compareAndSet(cmp, val);
    }

    /**
     * lazySet suffices because each write is either to a node not yet published or the self-link
     * of a node already off the list.
     */
    static <E> void lazySetNext(Node<E> node, Node<E> val) {
        node.next.lazySet(val);
    }

    static <E> boolean casNext(Node<E> node, Node<E> cmp, Node<E> val) {
        return node.next.compareAndSet(cmp, val);
    }

    /**
     * head may point to a node with a null item; the first element is the first non-null item
     * reachable from it.
     */
    transient AtomicReference<Node<E>> head;
    private transient AtomicReference<Node<E>> tail;

    public AtomicConcurrentLinkedQueue() {
        Node<E> node = newNode(null);
        head = new AtomicReference<Node<E>>(node);
        tail = new AtomicReference<Node<E>>(node);
    }

    public boolean add(E e) {
        return offer(e);
    }

    /**
     * Moves head from h to p only if head is still h, then self-links the old head so walks that
     * reach it restart instead of following stale links.
     */
    final void updateHead(Node<E> h, Node<E> p) {
        if (h != p && casHead(h, p)) {
            // a node linked to itself marks it as removed from the list
            lazySetNext(h, h);
        }
    }

    /**
     * A self-linked node leads back to the current head, so a walk that lands on a removed node
     * continues from the list's start.
     */
    final Node<E> succ(Node<E> p) {
        Node<E> next = p.next.get();
        return (p == next) ? head.get() : next;
    }

    /**
     * Walks from tail to the node whose next is null and CASes the new node into it, looping on a
     * lost CAS. tail moves only when the walk took a step, so it can lag by one node. Example:
     * tail at A, list A->B; p moves to B and links C, and since p != t, tail jumps from A to C.
     */
    public boolean offer(E e) {
        Objects.requireNonNull(e);
        Node<E> newNode = newNode(e);
        for (Node<E> t = tail.get(), p = t; ; ) {
            Node<E> next = p.next.get();
            if (next == null) {
                if (casNext(p, null, newNode)) {
                    if (p != t) {
                        casTail(t, newNode);
                    }
                    return true;
                }
            } else if (p == next) {
                // fell off the list, restart from tail or head
                Node<E> newTail = tail.get();
                // If tail has moved, retry from it; otherwise tail itself is off the list, so
                // start again from head, from which every live node is reachable.
                p = (t != newTail) ? newTail : head.get();
                t = newTail;
            } else {
                Node<E> newTail = (p != t) ? tail.get() : t;
                if (t != newTail) {
                    p = t = newTail;
                } else {
                    p = next;
                }
            }
        }
    }

    /**
     * Takes the first non-null item by CASing it to null; a lost CAS means another thread took it,
     * so the walk moves on. head moves only when the taken node was not head. It then lands past
     * that node if a successor exists. When the walk reaches an empty last node, head moves there
     * and null is returned.
     */
    public E poll() {
        restart: for (; ; ) {
            Node<E> h = head.get();
            for (Node<E> p = h, q; ; ) {
                E item = p.item.get();
                if (item != null && casItem(p, item, null)) {
                    if (p != h) {
                        q = p.next.get();
                        updateHead(h, ((q != null) ? q : p));
                    }
                    return item;
                } else if ((q = p.next.get()) == null) {
                    updateHead(h, p);
                    return null;
                } else if (p == q) {
                    // The walk began from a head that has since been replaced, so restart from the
                    // new head.
                    continue restart;
                } else {
                    p = q;
                }
            }
        }
    }

    public E peek() {
        restart: for (; ; ) {
            Node<E> h = head.get();
            for (Node<E> p = h, q; ; ) {
                E item = p.item.get();
                if (item != null || (q = p.next.get()) == null) {
                    updateHead(h, p);
                    return item;
                } else if (p == q) {
                    continue restart;
                } else {
                    p = q;
                }
            }
        }
    }

    /**
     * Returns the first node holding an item, or null if none, and trims empty leading nodes from
     * head on the way. The size, contains, remove, toArray and serialization walks start here.
     */
    Node<E> first() {
        restart: for (; ; ) {
            Node<E> h = head.get();
            for (Node<E> p = h, q; ; ) {
                boolean hasItem = (p.item.get() != null);
                if (hasItem || (q = p.next.get()) == null) {
                    updateHead(h, p);
                    return hasItem ? p : null;
                } else if (p == q)
                    continue restart;
                else
                    p = q;
            }
        }
    }

    public boolean isEmpty() {
        return first() == null;
    }

    /**
     * Counts by walking the list, so the cost is linear and concurrent changes can make the result
     * stale. A self-linked node restarts the count from zero.
     */
    public int size() {
        restart: for (; ; ) {
            int count = 0;
            for (Node<E> p = first(); p != null; ) {
                if (p.item.get() != null) {
                    if (++count == Integer.MAX_VALUE)
                        break;  // @see Collection.size()
                }
                Node<E> next = p.next.get();
                if (p == next)
                    continue restart;
                p = next;
            }
            return count;
        }
    }

    public boolean contains(Object o) {
        if (o != null) {
            for (Node<E> p = first(); p != null; p = succ(p)) {
                if (o.equals(p.item.get()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Nulls the first matching item by CAS, then points the predecessor past that node. Empty
     * nodes met on the walk are unlinked the same way. Unlinking is skipped when there is no
     * successor, so the last node stays in place for offer to append to.
     */
    public boolean remove(Object o) {
        if (o != null) {
            Node<E> next, pred = null;
            for (Node<E> p = first(); p != null; pred = p, p = next) {
                boolean removed = false;
                E item = p.item.get();
                if (item != null) {
                    if (!o.equals(item)) {
                        next = succ(p);
                        continue;
                    }
                    removed = casItem(p, item, null);
                }

                next = succ(p);
                if (pred != null && next != null)
                    casNext(pred, p, next);
                if (removed)
                    return true;
            }
        }
        return false;
    }

    /**
     * Builds the new nodes into a private chain, then splices the whole chain in with one CAS, so
     * the batch appears contiguously. A null element throws before anything is linked, leaving the
     * queue unchanged.
     */
    public boolean addAll(Collection<? extends E> c) {
        if (c == this)
            throw new IllegalArgumentException();

        Node<E> beginningOfTheEnd = null, last = null;
        for (E e : c) {
            Objects.requireNonNull(e);
            Node<E> newNode = newNode(e);
            if (beginningOfTheEnd == null)
                beginningOfTheEnd = newNode;
            else
                lazySetNext(last, newNode);
            last = newNode;
        }

        if (beginningOfTheEnd == null)
            return false;

        for (Node<E> t = tail.get(), p = t; ; ) {
            Node<E> next = p.next.get();
            if (next == null) {
                if (casNext(p, null, beginningOfTheEnd)) {
                    // If tail cannot move straight to the chain's end, it is re-read and one more
                    // CAS is tried, only while the chain's last node is still the end.
                    if (!casTail(t, last)) {
                        Node<E> newTail = tail.get();
                        if (last.next.get() == null)
                            casTail(newTail, last);
                    }
                    return true;
                }
            } else if (p == next) {
                Node<E> newTail = tail.get();
                p = (t != newTail) ? newTail : head.get();
                t = newTail;
            } else {
                Node<E> newTail = (p != t) ? tail.get() : t;
                if (t != newTail) {
                    p = t = newTail;
                } else {
                    p = next;
                }
            }
        }
    }

    /**
     * Collects items into a temporary list, restarting on a self-linked node, then copies them
     * out. A given array is reused if large enough, with null written after the last element when
     * room remains; otherwise a copy of the needed size is made. Example: 2 items into a length-4
     * array fill slots 0 and 1 and set slot 2 to null.
     */
    private Object[] toArrayInternal(Object[] a) {
        restart: for (; ; ) {
            ArrayList<Object> al = new ArrayList<Object>();
            for (Node<E> p = first(); p != null; ) {
                E item = p.item.get();
                if (item != null)
                    al.add(item);
                Node<E> next = p.next.get();
                if (p == next)
                    continue restart;
                p = next;
            }
            int size = al.size();
            if (size == 0) {
                if (a == null)
                    return new Object[0];
                if (a.length > 0)
                    a[0] = null;
                return a;
            }
            Object[] x;
            if (a == null)
                x = new Object[size];
            else if (size <= a.length)
                x = a;
            else
                x = Arrays.copyOf(a, size);  // keeps the runtime type of the given array
            int i = 0;
            for (Object item : al)
                x[i++] = item;
            if (i < x.length)
                x[i] = null;
            return x;
        }
    }

    public Object[] toArray() {
        return toArrayInternal(null);
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] a) {
        if (a == null) throw new NullPointerException();
        return (T[]) toArrayInternal(a);
    }

    public Iterator<E> iterator() {
        return new Itr();
    }

    /**
     * Holds the next node and its item, read ahead of time, so next() returns that item even if it
     * has since been polled. hasNext looks only at the cached item.
     */
    private class Itr implements Iterator<E> {
        private Node<E> nextNode;
        private E nextItem;
        private Node<E> lastRet;

        Itr() {
            restart: for (; ; ) {
                Node<E> h = head.get();
                Node<E> p = h, q;
                for (; ; ) {
                    E item = p.item.get();
                    if (item != null) {
                        nextNode = p;
                        nextItem = item;
                        break;
                    } else if ((q = p.next.get()) == null)
                        break;
                    else if (p == q) {
                        continue restart;
                    } else {
                        p = q;
                    }
                }
                updateHead(h, p);
                return;
            }
        }

        public boolean hasNext() {
            return nextItem != null;
        }

        /**
         * Returns the cached item, then reads ahead to the next live node, unlinking empty nodes
         * between the returned node and that one.
         */
        public E next() {
            Node<E> p = nextNode;
            if (p == null)
                throw new NoSuchElementException();
            lastRet = p;
            E item = null;

            Node<E> q = succ(p);
            while (q != null) {
                item = q.item.get();
                if (item != null)
                    break;
                // unlink the removed node
                Node<E> next = succ(q);
                if (next != null)
                    casNext(p, q, next);
                q = next;
            }

            nextNode = q;
            E x = nextItem;
            nextItem = item;
            return x;
        }

        /**
         * Clears the item of the last returned node directly; later walks unlink the node. A
         * second call without next() throws IllegalStateException.
         */
        public void remove() {
            Node<E> l = lastRet;
            if (l == null)
                throw new IllegalStateException();
            l.item.set(null);
            lastRet = null;
        }
    }

    /**
     * Writes the live items in order, then a null marker that readObject treats as the end. The
     * queue never stores null, so the marker cannot be mistaken for an item.
     */
    private void writeObject(ObjectOutputStream s)
            throws IOException {
        s.defaultWriteObject();
        for (Node<E> p = first(); p != null; p = succ(p)) {
            Object item = p.item.get();
            if (item != null)
                s.writeObject(item);
        }
        s.writeObject(null);
    }

    /**
     * Rebuilds a fresh chain up to the null marker; an empty stream yields the single empty node
     * the constructor would create.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        Node<E> h = null, t = null;
        for (; ; ) {
            @SuppressWarnings("unchecked")
            E item = (E) s.readObject();
            if (item == null)
                break;
            Node<E> newNode = newNode(item);
            if (h == null)
                h = t = newNode;
            else {
                lazySetNext(t, newNode);
                t = newNode;
            }
        }
        if (h == null)
            h = t = newNode(null);
        // transient fields are not restored by default deserialization
        head = new AtomicReference<Node<E>>(h);
        tail = new AtomicReference<Node<E>>(t);
    }

    private boolean casTail(Node<E> cmp, Node<E> val) {
        return tail.compareAndSet(cmp, val);
    }

    private boolean casHead(Node<E> cmp, Node<E> val) {
        return head.compareAndSet(cmp, val);
    }

    public E remove() {
        E x = poll();
        if (x != null)
            return x;
        throw new NoSuchElementException();
    }

    public E element() {
        E x = peek();
        if (x != null)
            return x;
        throw new NoSuchElementException();
    }

    public void clear() {
        while (poll() != null) ;
    }

    public boolean containsAll(Collection<?> c) {
        return c.stream().allMatch(this::contains);
    }

    /**
     * Removal goes through the iterator, so matching items are nulled in place and unlinked by
     * later walks.
     */
    public boolean removeAll(Collection<?> c) {
        Objects.requireNonNull(c);
        Iterator<E> it = iterator();
        boolean modified = false;
        while (it.hasNext()) {
            if (c.contains(it.next())) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }

    public boolean retainAll(Collection<?> c) {
        Objects.requireNonNull(c);
        Iterator<E> it = iterator();
        boolean modified = false;
        while (it.hasNext()) {
            if (!c.contains(it.next())) {
                it.remove();
                modified = true;
            }
        }
        return modified;
    }
}
