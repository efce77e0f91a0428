/*
 * Keeps arbitrary objects by string key in a size-bounded least-recently-used cache, together with
 * the time each was stored. Callers use a typed Adapter from getAdapter: its get returns the
 * object wrapped with its age, and its put writes into the same shared cache. Every adapter from
 * one cache sees the same entries.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.kompat.cache.Cache;
import com.dralanor.scratch.kompat.cache.LruCacheKt;

public class HttpMappedJsonObjectCache {

    private final Cache<String, InternalEntry> lruCache;

    /**
     * maximumSize is the entry count handed to the LRU cache, which evicts least recently used
     * entries beyond it.
     */
    public HttpMappedJsonObjectCache(int maximumSize) {
        this.lruCache = LruCacheKt.lruCache(maximumSize);
    }

    private void put(String key, Object object) {
        InternalEntry internalEntry = new InternalEntry();
        internalEntry.object = object;
        // The wall-clock store time is what Entry.getAge later measures from.
        internalEntry.timeMillis = System.currentTimeMillis();
        lruCache.put(key, internalEntry);
    }

    public <T> Adapter<T> getAdapter() {
        return new Adapter<>();
    }

    private static class InternalEntry {

        public Object object;
        public long timeMillis;

    }

    public class Adapter<T> {

        /**
         * Returns null for a missing key or a stored null; otherwise wraps the object together
         * with its store time.
         */
        public Entry<T> get(String key) {
            InternalEntry internalEntry = lruCache.get(key);
            if (internalEntry == null) {
                return null;
            } else {
                T object = null;
                try {
                    if (internalEntry.object != null) {
                        object = (T) internalEntry.object;
                    }
                } catch (ClassCastException e) {
                    // invalid entry, lets just take it as if no entry was found
                    object = null;
                }
                if (object == null) {
                    return null;
                } else {
                    return new Entry<T>(object, internalEntry.timeMillis);
                }
            }
        }

        public void put(String key, T object) {
            HttpMappedJsonObjectCache.this.put(key, object);
        }

    }

    public static class Entry<T> {

        private final T object;
        private final long creationTimeMillis;

        private Entry(T object, long creationTimeMillis) {
            this.object = object;
            this.creationTimeMillis = creationTimeMillis;
        }

        /**
         * Age is the current wall clock minus the store time: stored at 1000 ms and read at 4000
         * ms gives 3 seconds.
         */
        public SCRATCHDuration getAge() {
            return SCRATCHDuration.ofMillis(System.currentTimeMillis() - creationTimeMillis);
        }

        public T getObject() {
            return object;
        }

    }

}
