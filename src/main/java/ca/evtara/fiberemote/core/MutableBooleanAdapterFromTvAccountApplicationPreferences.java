/*
 * Exposes a boolean preference as a MutableBoolean, using whatever key getPrefKey returns at call
 * time, with no caching. The base class also receives the active TV account id observable. Each
 * read goes straight to the preferences. A write stores under the current key and calls
 * valueChanged only when the returned value differs from the new one, so rewriting the same value
 * raises no change.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableBoolean;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class MutableBooleanAdapterFromTvAccountApplicationPreferences extends BaseMutableAdapterFromTvAccountApplicationPreferences<MutableBoolean, BooleanApplicationPreferenceKey> implements MutableBoolean {

    public MutableBooleanAdapterFromTvAccountApplicationPreferences(ApplicationPreferences applicationPreferences, SCRATCHObservable<String> activeTvAccountIdObservable, BooleanApplicationPreferenceKey prefKey) {
        super(applicationPreferences, activeTvAccountIdObservable, prefKey);
    }

    @Override
    public boolean getValue() {
        BooleanApplicationPreferenceKey prefKey = getPrefKey();
        return applicationPreferences.getBoolean(prefKey);
    }

    @Override
    public Boolean setValue(boolean value) {
        BooleanApplicationPreferenceKey prefKey = getPrefKey();
        Boolean oldValue = applicationPreferences.putBoolean(prefKey, value);
        // A null return differs from either boolean, so it also counts as a change.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(oldValue, value)) {
            valueChanged();
        }
        return oldValue;
    }

    @Override
    public String toString() {
        return "MutableBooleanAdapterFromTvAccountApplicationPreferences{" +
                "value=" + getValue() +
                '}';
    }
}
