package ca.evtara.fiberemote.app.cache;

/**
 * Keeps objects by key while memory allows; a missing entry reads as null.
 */
public interface CacheService
{
    void put(Object key, Object value);

    Object get(Object key);

    boolean contains(Object key);
}
