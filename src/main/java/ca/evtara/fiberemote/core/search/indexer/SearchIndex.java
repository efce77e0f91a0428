package ca.evtara.fiberemote.core.search.indexer;

import java.io.Serializable;
import java.util.Collection;

/**
 * Keeps the index of some objects to optimize searches.
 * Objects are indexed by keys and some search term can be used to retrieve them.
 * 
 * @param <K> the type used for keys
 * @param <V> the type used for values
 */
public interface SearchIndex<K,V> extends Serializable
{
    /**
     * Returns a list of documents matching the given key.
     * @param key the key to used for searching. The key can be sanitized before being searched.
     * @return A list of matched documents. If no documents are found, the list will be empty.
     */
    Collection<V> matches(K key);
}
