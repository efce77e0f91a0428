/*
 * Thread-safe queue that passes each ThreadSafeQueue operation straight to an
 * AtomicConcurrentLinkedQueue and adds no locking of its own. The constructor is private, so
 * instances are made only through the nested Factory, which callers reach through the
 * ThreadSafeQueue.Factory interface.
 */
package ca.evtara.fiberemote.collections

import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue

class AndroidThreadSafeQueue<E> private constructor() : ThreadSafeQueue<E> {

    private val queue = AtomicConcurrentLinkedQueue<E>()

    override fun add(element: E): Boolean {
        return queue.add(element)
    }

    override fun offer(element: E): Boolean {
        return queue.offer(element)
    }

    override fun poll(): E? {
        return queue.poll()
    }

    override fun peek(): E? {
        return queue.peek()
    }

    override fun remove(element: E): Boolean {
        return queue.remove(element)
    }

    override fun addAll(c: Collection<E>): Boolean {
        return queue.addAll(c)
    }

    override fun isEmpty(): Boolean {
        return queue.isEmpty()
    }

    override fun size(): Int = queue.size

    override fun clear() {
        return queue.clear()
    }

    override fun iterator(): Iterator<E> {
        return queue.iterator()
    }

    override fun toList(): List<E> {
        // Copies the contents to an array snapshot, then casts it unchecked to List<E>.
        return queue.toArray().toList() as List<E>
    }

    class Factory : ThreadSafeQueue.Factory {
        override fun <E> create(): AndroidThreadSafeQueue<E> {
            return AndroidThreadSafeQueue<E>()
        }
    }
}
