/*
 * Declares a string set whose contents are observed through values() and changed by addAll, remove
 * and clear.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;
import java.util.Set;

public interface MutableSetAdapterFromStringApplicationPreferences {

    SCRATCHObservable<Set<String>> values();
    void addAll(Collection<String> values);
    void remove(String value);
    void clear();

}
