package ca.evtara.fiberemote.core.search.indexer.impl;

import ca.evtara.fiberemote.core.search.indexer.SearchIndex;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Implementation of the searchIndex interface using simple hashMaps
 */
public class SimpleSearchIndex<K, V> implements SearchIndex<K, V>
{
    // Map containing the index data
    private final Map<K, Collection<V>> index;

    public SimpleSearchIndex()
    {
        this.index = new HashMap<K, Collection<V>>();
    }

    /**
     * Adds a document to the index under the given key.
     */
    public void add(K key, V document)
    {
        // getMatchesForKey creates and stores an empty set on first use, so the document always
        // lands in the collection held by the map.
        Collection<V> docsForKey = this.getMatchesForKey(key);

        docsForKey.add(document);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<V> matches(K key)
    {
        // If key doesn't exist in the map, then there's no results for this search
        Collection<V> docsForKey = this.index.get(key);

        // This list is unmodifiable to prevent users from botching it
        return Collections.unmodifiableCollection(SCRATCHCollectionUtils.<V>nullSafe(docsForKey));
    }

    /**
     * Returns the list of matches for a key. If no matches exist, then an empty list is returned.
     * @param key The key for which to find matches
     * @return the list of matches for a key
     */
    private Collection<V> getMatchesForKey(K key)
    {
        Collection<V> docsForKey = this.index.get(key);

        if (docsForKey == null)
        {
            // A HashSet keeps one copy of a document added twice under the same key.
            docsForKey = new HashSet<V>();
            this.index.put(key, docsForKey);
        }

        return docsForKey;
    }
}
