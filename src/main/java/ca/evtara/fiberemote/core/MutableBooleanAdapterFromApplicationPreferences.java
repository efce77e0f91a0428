/*
 * Exposes one boolean preference as a MutableBoolean, reading through a cache tagged with the
 * preferences' data version. getValue rereads the store only when nothing is cached or the current
 * version differs from the cached one, so repeated reads between writes skip the store. setValue
 * writes straight through and returns what putBoolean returns; the next read refreshes the cache
 * through the version check.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableBoolean;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.concurrent.atomic.AtomicReference;

public class MutableBooleanAdapterFromApplicationPreferences implements MutableBoolean {

    private final ApplicationPreferences preferences;
    private final BooleanApplicationPreferenceKey key;
    /**
     * Version and value sit in one pair, so a read never pairs a value with the wrong version.
     */
    private final AtomicReference<SCRATCHPair<Long, Boolean>> cachedValue = new AtomicReference<SCRATCHPair<Long, Boolean>>();

    public MutableBooleanAdapterFromApplicationPreferences(ApplicationPreferences preferences, BooleanApplicationPreferenceKey key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public boolean getValue() {
        SCRATCHPair<Long, Boolean> pair = cachedValue.get();
        Long dataVersion = preferences.dataVersion();
        if (pair == null || !SCRATCHObjectUtils.nullSafeObjectEquals(dataVersion, pair.value0)) {
            cachedValue.set(pair = new SCRATCHPair<Long, Boolean>(dataVersion, preferences.getBoolean(key)));
        }
        return pair.value1;
    }

    @Override
    public Boolean setValue(boolean value) {
        return preferences.putBoolean(key, value);
    }

    @Override
    public String toString() {
        return "MutableBooleanAdapterFromApplicationPreferences{" +
                "value=" + getValue() +
                '}';
    }
}
