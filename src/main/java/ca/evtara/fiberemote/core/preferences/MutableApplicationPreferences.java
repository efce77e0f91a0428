/*
 * Write side of the application preferences, with change tracking: typed put methods, key
 * deletion, a version counter and a change stream.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MutableApplicationPreferences
{
    <T> boolean deleteValue(ApplicationPreferenceKey<T> key);

    Integer putInt(IntegerApplicationPreferenceKey key, int value);

    Boolean putBoolean(BooleanApplicationPreferenceKey key, boolean value);

    String putString(StringApplicationPreferenceKey key, String value);

    <T extends Enum<?>> T putChoice(EnumApplicationPreferenceKey<T> key, T value);

    /**
     * A counter that callers can compare between reads to tell whether preferences have changed.
     */
    long dataVersion();

    /**
     * Emits the preferences object itself, so subscribers can read new values from each emission.
     */
    SCRATCHObservable<ApplicationPreferences> onPreferenceChanged();
}
