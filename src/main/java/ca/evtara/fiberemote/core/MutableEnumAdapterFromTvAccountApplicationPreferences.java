/*
 * Exposes an enum preference as a MutableEnum, using whatever key getPrefKey returns at call time,
 * with no caching. The base class also receives the active TV account id observable. Each read
 * calls getChoice directly. A write calls valueChanged only when putChoice's returned value
 * differs from the new one, so rewriting the same choice raises no change.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableEnum;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class MutableEnumAdapterFromTvAccountApplicationPreferences<T extends Enum<?>> extends BaseMutableAdapterFromTvAccountApplicationPreferences<MutableEnum<T>, EnumApplicationPreferenceKey<T>> implements MutableEnum<T> {

    public MutableEnumAdapterFromTvAccountApplicationPreferences(ApplicationPreferences applicationPreferences, SCRATCHObservable<String> activeTvAccountIdObservable, EnumApplicationPreferenceKey<T> prefKey) {
        super(applicationPreferences, activeTvAccountIdObservable, prefKey);
    }

    @Override
    public T getValue() {
        EnumApplicationPreferenceKey<T> prefKey = getPrefKey();
        return applicationPreferences.getChoice(prefKey);
    }

    @Override
    public T setValue(T value) {
        EnumApplicationPreferenceKey<T> prefKey = getPrefKey();
        T oldValue = applicationPreferences.putChoice(prefKey, value);
        // A null return differs from any non-null choice, so it also counts as a change.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(oldValue, value)) {
            valueChanged();
        }
        return oldValue;
    }

    @Override
    public String toString() {
        return "MutableEnumAdapterFromTvAccountApplicationPreferences{" +
                "value=" + getValue() +
                '}';
    }
}
