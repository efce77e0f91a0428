/*
 * Exposes one enum preference as a MutableEnum, reading through a cache tagged with the
 * preferences' data version. getValue calls getChoice again only when nothing is cached or the
 * version no longer matches, so repeated reads between writes skip the store. setValue writes
 * straight through and returns what putChoice returns; the next read picks up the new value once
 * the version moves.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableEnum;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.concurrent.atomic.AtomicReference;

public class MutableEnumAdapterFromApplicationPreferences<T extends Enum<T>> implements MutableEnum<T> {

    private final ApplicationPreferences preferences;
    private final EnumApplicationPreferenceKey<T> key;
    /**
     * Version and choice sit in one pair, so a read never sees a choice tagged with another
     * version.
     */
    private final AtomicReference<SCRATCHPair<Long, T>> cachedValue = new AtomicReference<SCRATCHPair<Long, T>>();

    public MutableEnumAdapterFromApplicationPreferences(ApplicationPreferences preferences, EnumApplicationPreferenceKey<T> key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public T getValue() {
        SCRATCHPair<Long, T> pair = cachedValue.get();
        Long dataVersion = preferences.dataVersion();
        if (pair == null || !SCRATCHObjectUtils.nullSafeObjectEquals(dataVersion, pair.value0)) {
            cachedValue.set(pair = new SCRATCHPair<Long, T>(dataVersion, preferences.getChoice(key)));
        }
        return pair.value1;
    }

    @Override
    public T setValue(T value) {
        return preferences.putChoice(key, value);
    }

    @Override
    public String toString() {
        return "MutableEnumAdapterFromApplicationPreferences{" +
                "value='" + getValue() + '\'' +
                '}';
    }
}
