package ca.evtara.fiberemote.core.cache;

import com.dralanor.scratch.core.event.SCRATCHObservable;

/**
 * Cache for storing and managing SCRATCH Observables.
 * 
 * The user of this code should be responsible of managing the status of this SCRATCHObservable (shared or not)
 */
public interface ObservableCache<K, V>
{
    /**
     * The observable object itself is stored, not the values it emits.
     */
    void add(K key, SCRATCHObservable<V> observable);
    SCRATCHObservable<V> get(K key);
}
