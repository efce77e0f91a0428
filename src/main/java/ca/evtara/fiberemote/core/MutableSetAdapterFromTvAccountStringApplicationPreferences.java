package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Set;

/**
 * A mutable set that holds strings for a particular TvAccountId.
 * When TvAccountId changes, this set will reload its content.
 */
public interface MutableSetAdapterFromTvAccountStringApplicationPreferences {

    /**
     * Adds a new string to this set.
     * @param string string to add
     */
    void add(String string);

    /**
     * Add the string to the set after clearing it.
     * @param string string to replace
     */
    void replace(String string);

    /**
     * Removes a string from this set.
     * @param string string to remove
     */
    void remove(String string);

    /**
     * Removes all strings from this set.
     */
    void clear();

    /**
     * Returns the values of this set. Never null.
     */
    Set<String> valuesSync();

    /**
     * Returns if the set contains a string.
     * @param string the string to search for
     */
    boolean containsSync(String string);

    /**
     * Returns the values of this set. Never null.
     */
    SCRATCHObservable<Set<String>> values();

    /**
     * Returns whether the set contains a string. Never null.
     */
    SCRATCHObservable<Boolean> contains(String string);

    /**
     * Returns whether the set is empty. Never null.
     */
    SCRATCHObservable<Boolean> isEmpty();

}
