/*
 * Holds observables under keys in a least-recently-used cache capped at maxSize entries, built by
 * the library's lruCache. Observables are stored and returned as given, so the caller decides
 * whether they are shared.
 */
package ca.evtara.fiberemote.core.cache;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.cache.Cache;
import com.dralanor.scratch.kompat.cache.LruCacheKt;

public class InMemoryLRUObservableCache<K, V> implements ObservableCache<K, V>
{

    private final Cache<K, SCRATCHObservable<V>> lruCache;

    public InMemoryLRUObservableCache(int maxSize)
    {
        lruCache = LruCacheKt.lruCache(maxSize);
    }

    @Override
    public void add(K key, SCRATCHObservable<V> observable)
    {
        lruCache.put(key, observable);
    }

    @Override
    public SCRATCHObservable<V> get(K key)
    {
        return lruCache.get(key);
    }
    
}
