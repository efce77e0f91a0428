package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class allows you to establish a weak reference to an object while keeping a global reference to it to prevent it
 * to be released. As soon as the cancel() method has been called on this class, the global reference will be released allowing
 * your object to be garbage collected (only if you had a strong reference released somewhere else as well).
 */
public class SCRATCHRetainedObjectReference<T> implements SCRATCHCancelable {
    /**
     * The map holds a strong reference to each object, keyed by its wrapper, until cancel()
     * removes it.
     */
    private static final ConcurrentHashMap<SCRATCHRetainedObjectReference<?>, Object> globalReferences = new ConcurrentHashMap<>();

    protected final AtomicReference<SCRATCHWeakReference<T>> reference;

    public SCRATCHRetainedObjectReference(final T object) {
        reference = new AtomicReference<>(new SCRATCHWeakReference<>(object));
        // ConcurrentHashMap rejects null values, so a null object throws NullPointerException
        // here.
        globalReferences.put(this, object);
    }

    /**
     * Releases the global reference that has been kept for this object to prevent it from being released.
     * This will have no effect if it was already cancelled
     */
    @Override
    public final void cancel() {
        reference.set(null);
        // Removing an absent key does nothing, so a second cancel() has no effect.
        globalReferences.remove(this);
    }
}
