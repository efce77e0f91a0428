/*
 * Presents a comma-separated string preference as a mutable set of strings and as an observable of
 * its parsed contents. The preference is the only store. Each mutation reads the current raw
 * string, parses it on ",", changes a fresh copy and writes the joined result back. The observable
 * re-parses every raw value that the preference emits.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class MutableSetAdapterFromStringApplicationPreferencesImpl implements MutableSetAdapterFromStringApplicationPreferences {
    private final ApplicationPreferences applicationPreferences;
    private final StringApplicationPreferenceKey key;
    /**
     * Parsed view of the preference value. distinctUntilChanged drops an emission whose parsed set
     * equals the previous one, so rewriting the same items does not notify again.
     */
    private final SCRATCHObservable<Set<String>> observableValues;

    public MutableSetAdapterFromStringApplicationPreferencesImpl(ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey key) {
        this.applicationPreferences = applicationPreferences;
        this.key = key;
        observableValues = this.applicationPreferences
                .observableValue(key)
                .map(new SCRATCHFunction<String, Set<String>>() {
                    @Override
                    public Set<String> apply(String input) {
                        return StringUtils.convertRawStringToSet(input, ",");
                    }
                })
                .distinctUntilChanged()
                .share();
    }

    @Override
    public void addAll(final Collection<String> itemsToAdd) {
        // The parsed result goes into a new HashSet so the change applies to a private copy.
        // Example: stored "a,b" plus ["b","c"] gives {a,b,c}, written back as a ","-join whose
        // order follows HashSet iteration.
        Set<String> newValues = new HashSet<String>(StringUtils.convertRawStringToSet(applicationPreferences.getString(key), ","));
        newValues.addAll(itemsToAdd);
        updateValues(newValues);
    }

    @Override
    public void remove(String itemToRemove) {
        Set<String> newValues = new HashSet<String>(StringUtils.convertRawStringToSet(applicationPreferences.getString(key), ","));
        // Removing an item that is absent leaves the set unchanged, yet the value is still written
        // back.
        newValues.remove(itemToRemove);
        updateValues(newValues);
    }

    @Override
    public void clear() {
        // Bypasses the join and stores the empty raw string directly.
        updateRawStringValue("");
    }

    private void updateValues(Set<String> values) {
        String newRawValue = StringUtils.joinStrings(values, ",");
        updateRawStringValue(newRawValue);
    }

    private void updateRawStringValue(String rawStringValue) {
        // clear and updateValues both write through here, so every stored value passes through
        // defaultString first.
        applicationPreferences.putString(key, SCRATCHStringUtils.defaultString(rawStringValue));
    }

    @Override
    public SCRATCHObservable<Set<String>> values() {
        return observableValues;
    }

}
