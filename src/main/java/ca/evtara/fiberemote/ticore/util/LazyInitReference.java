package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.Validate;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lazily initialized instance using double-checked locking.
 */
public class LazyInitReference<T>
{
    /**
     * The initializer uses for instantiation.
     */
    @FunctionalInterface
    public interface Initializer<T> {
        /**
         * @return an instance to lazily initialize.
         */
        T initialize();
    }

    /**
     * Null means not yet initialized. Once set, it never changes.
     */
    private final AtomicReference<T> instance = new AtomicReference<>();
    private final Initializer<T> initializer;

    /**
     * Constructor.
     * @param initializer the initializer to use for initialization.
     */
    public LazyInitReference(final Initializer<T> initializer)
    {
        // Only the call that finds the reference empty runs this initializer.
        this.initializer = Validate.notNull(initializer);
    }

    /**
     * @return an (lazily) initialized instance, never null.
     */
    public T get()
    {
        T result = instance.get();
        // We first check if we already have an instance to return (without lock)
        if (result == null)
        {
            // We acquire a lock to have an instance or a null/unitialized value.
            synchronized (this)
            {
                // Read again under the lock: another thread may have stored the instance while
                // this one waited.
                result = instance.get();
                if (result == null)
                {
                    // We call the initializer while holding the lock to ensure it is initialized only once
                    // and then store the result in the atomic reference
                    // This way, subsequent calls can get the instance without the lock and will not block any threads
                    // (happy path meaning once instance is initialized)
                    result = Validate.notNull(initializer.initialize(), "initialize() returned null");
                    if (!instance.compareAndSet(null, result)) {
                        result = instance.get(); // if we failed to initialize the reference, another thread has already done so, so we ensure we return the correct instance
                    }
                }
            }
        }
        return result;
    }
}
