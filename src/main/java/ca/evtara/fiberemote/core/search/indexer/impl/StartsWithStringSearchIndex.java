package ca.evtara.fiberemote.core.search.indexer.impl;

import ca.evtara.fiberemote.core.search.indexer.SearchIndex;
import ca.evtara.fiberemote.core.util.StringSanitizer;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the searchIndex interface using simple hashMaps
 */
public class StartsWithStringSearchIndex<V> implements SearchIndex<String, V>
{
    // Map containing the index data
    private final Map<String, Collection<V>> index;
    /**
     * The same sanitizer cleans keys on add and on search, so both sides are normalized alike.
     */
    private final StringSanitizer stringSanitizer;

    public StartsWithStringSearchIndex(final StringSanitizer stringSanitizer)
    {
        this.index = new HashMap<String, Collection<V>>();
        this.stringSanitizer = stringSanitizer;
    }

    /**
     * Adds a document to the index under each word of the given key.
     */
    public void add(String key, V document)
    {
        // A null key is treated as an empty string in sanitizeKeys
        Collection<String> cleanedKeyFragments = this.sanitizeKeys(key);

        // A key with no letters or digits, such as "!!!", yields no fragments, so the document is
        // not indexed at all.
        for (String keyFragment : cleanedKeyFragments)
        {
            Collection<V> docsForKey = this.getMatchesForKey(keyFragment);

            docsForKey.add(document);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<V> matches(String key)
    {
        /*
         * If a key contains many words, we'll break it and then find all elements that match all of the sub-keys.
         * For example, using key="must see" would return elements that contain "must" AND "see".
         */
        Collection<String> cleanedKeyFragments = this.sanitizeKeys(key);

        // This stays null when the search key has no fragments; nullSafe below then supplies the
        // empty result.
        Collection<V> docsForKey = null;

        for (String keyFragment : cleanedKeyFragments)
        {
            // A fragment like "fib" also matches "fiber" and "fiberemote"; each matching document
            // appears here only once.
            Collection<V> partialDocsForKey = this.matchesForKey(keyFragment);

            if (docsForKey == null)
            {
                // Use a new ArrayList instead of partialDocsForKey because we are going to use retainAll() which might modify it
                docsForKey = new ArrayList<V>(partialDocsForKey);
            }
            else
            {
                // For "must see", only documents found for "must" that are also found for "see"
                // are kept.
                docsForKey.retainAll(partialDocsForKey);
            }

            // Break out of the loop as soon as we have 0 results
            if (docsForKey.isEmpty())
            {
                break;
            }
        }

        // This list is unmodifiable to prevent users from botching it
        return Collections.unmodifiableCollection(SCRATCHCollectionUtils.<V>nullSafe(docsForKey));
    }

    /**
     * Returns all matches for a key. If no matches exist, then an empty list is returned.
     * Every indexed key starting with the given key matches. For example, if a match exists for "fiber"
     * and another one exists for "fiberemote", a search with the "fib" key will return both values.
     * @param key The key for which to find matches
     * @return the list of matches for a key or an empty list if nothing matches
     */
    private Collection<V> matchesForKey(String key)
    {
        // This is a set, so a document indexed under several matching words appears only once.
        Collection<V> docsForKey = new HashSet<V>();

        // We loop all keys instead of using get() because matching is done on key prefixes
        for (Map.Entry<String, Collection<V>> mapElement : this.index.entrySet())
        {
            // Every indexed word is scanned on each lookup, so the cost grows with the number of
            // distinct words.
            if (mapElement.getKey().startsWith(key))
            {
                docsForKey.addAll(mapElement.getValue());
            }
        }

        return docsForKey;
    }

    /**
     * Returns the list of matches for a key. If no matches exist, then an empty list is returned.
     * @param key The key for which to find matches
     * @return the list of matches for a key
     */
    private Collection<V> getMatchesForKey(String key)
    {
        Collection<V> docsForKey = this.index.get(key);

        if (docsForKey == null)
        {
            docsForKey = new HashSet<V>();
            this.index.put(key, docsForKey);
        }

        return docsForKey;
    }

    /**
     * Cleans the key before using it.
     */
    private Collection<String> sanitizeKeys(String key)
    {
        // In case a null key is used somehow
        key = SCRATCHStringUtils.defaultString(key);

        // Accents are removed and the key is lowercased before filtering, so "É" becomes "e"
        // instead of being dropped by the a-z0-9 pattern.
        key = stringSanitizer.stripDiacritics(key.trim()).toLowerCase();

        // By default, we'll strip all non alphanum. But we will keep spaces
        key = key.replaceAll("[^ a-z0-9]+", "");

        // Break the key into parts if it contains spaces so we can do partial matches
        String[] keyFragments = stringSanitizer.stripDiacritics(key.trim()).toLowerCase().split(" ");

        // Create our list
        Set<String> alphaNumKeyList = new HashSet<String>(Arrays.asList(keyFragments));

        // Consecutive spaces produce empty fragments
        alphaNumKeyList.remove("");

        // Repeated words count once, and the fragment order is unspecified.
        return alphaNumKeyList;
    }
}
