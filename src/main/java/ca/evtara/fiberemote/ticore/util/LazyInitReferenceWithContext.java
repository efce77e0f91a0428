package ca.evtara.fiberemote.ticore.util;

import com.dralanor.scratch.core.Validate;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Lazily initialized instance using double-checked locking.
 */
public class LazyInitReferenceWithContext<Context, R>
{
    /**
     * The initializer uses for instantiation.
     */
    @FunctionalInterface
    public interface Initializer<T, R>
    {
        /**
         * @param context the context needed for the initialization
         * @return an instance to lazily initialize.
         */
        R initialize(T context);
    }

    /**
     * Null means not yet initialized. Once set, it never changes.
     */
    private final AtomicReference<R> instance = new AtomicReference<>();
    private final Initializer<Context, R> initializer;

    /**
     * Constructor.
     * @param initializer the initializer to use for initialization.
     */
    public LazyInitReferenceWithContext(final Initializer<Context, R> initializer)
    {
        this.initializer = Validate.notNull(initializer);
    }

    /**
     * @return an (lazily) initialized instance, never null.
     */
    public R get(Context context)
    {
        R result = instance.get();
        // We first check if we already have an instance to return (without lock)
        if (result == null)
        {
            // We acquire a lock to have an instance or a null/uninitialized value.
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
                    result = Validate.notNull(initializer.initialize(context), "initialize() returned null");
                    if (!instance.compareAndSet(null, result))
                    {
                        result = instance.get(); // if we failed to initialize the reference, another thread has already done so, so we ensure we return the correct instance
                    }
                }
            }
        }
        return result;
    }
}
