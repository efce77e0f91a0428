/*
 * Keeps at most 100 entries in memory and evicts the least recently used one beyond that; nothing
 * outlives the process. Null values are never stored, so a null result from get means the key is
 * absent.
 */
package ca.evtara.fiberemote.app.cache;

import android.util.LruCache;

import javax.inject.Inject;

public class VolatileCacheService implements CacheService {

    private final LruCache<Object, Object> cache;

    @Inject
    public VolatileCacheService() {
        // LruCache counts each entry as size 1 by default, so 100 is a number of entries.
        this.cache = new LruCache<>(100);
    }

    @Override
    public void put(Object key, Object value) {
        // LruCache throws on null values, so a null value is ignored here; a null key still
        // reaches LruCache.
        if (value != null) {
            cache.put(key, value);
        }
    }

    @Override
    public Object get(Object key) {
        Object data = null;
        // contains does its own lookup, so a hit is looked up twice and each lookup marks the
        // entry as recently used.
        if (key != null && this.contains(key)) {
            data = cache.get(key);
        }
        return data;
    }

    @Override
    public boolean contains(Object key) {
        boolean contains = false;

        if (key != null) {
            Object object = this.cache.get(key);
            if (object != null) {
                contains = true;
            }
        }

        return contains;
    }
}
