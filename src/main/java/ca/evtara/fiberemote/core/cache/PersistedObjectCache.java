package ca.evtara.fiberemote.core.cache;

/**
 * Holds one value that outlives the process.
 */
public interface PersistedObjectCache<T>
{
    void set(T value);

    T get();
}
