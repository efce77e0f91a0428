/*
 * Provides a MutableString stored under the preference key that getPrefKey returns, which comes
 * from the base class built with the TV account id observable. Reads go straight to preferences. A
 * write triggers valueChanged only when the stored value actually differs.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class MutableStringAdapterFromTvAccountApplicationPreferences extends BaseMutableAdapterFromTvAccountApplicationPreferences<MutableString, StringApplicationPreferenceKey> implements MutableString {

    public MutableStringAdapterFromTvAccountApplicationPreferences(ApplicationPreferences applicationPreferences, SCRATCHObservable<String> observableTvAccountId, StringApplicationPreferenceKey key) {
        super(applicationPreferences, observableTvAccountId, key);
    }

    @Override
    public String getValue() {
        return applicationPreferences.getString(getPrefKey());
    }

    @Override
    public String setValue(String value) {
        // putString returns the previous value, which is compared with the new one and returned to
        // the caller.
        final String oldStringValue = applicationPreferences.putString(getPrefKey(), value);
        // Null-safe comparison. Example: "a" over "a", or null over null, does not notify, while
        // "a" over null does.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(oldStringValue, value)) {
            valueChanged();
        }
        return oldStringValue;
    }

    @Override
    public String toString() {
        return "MutableStringAdapterFromTvAccountApplicationPreferences" + "{value='" + this.getValue() + "'" + '}';
    }
}
