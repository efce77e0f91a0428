/*
 * Exposes one integer preference as a read side of MutableInt, cached and tagged with the
 * preferences' data version. getValue calls getInt again only when nothing is cached or the
 * current version differs from the stored one, including a change to or from null. Otherwise it
 * returns the cached number, so repeated reads between writes skip the store.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.MutableInt;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.concurrent.atomic.AtomicReference;

public class MutableIntAdapterFromApplicationPreferences implements MutableInt {

    private final ApplicationPreferences preferences;
    private final IntegerApplicationPreferenceKey key;
    /**
     * Version and number sit in one pair, so they are replaced together.
     */
    private final AtomicReference<SCRATCHPair<Long, Integer>> cachedValue = new AtomicReference<SCRATCHPair<Long, Integer>>();

    public MutableIntAdapterFromApplicationPreferences(ApplicationPreferences preferences, IntegerApplicationPreferenceKey key) {
        this.preferences = preferences;
        this.key = key;
    }

    @Override
    public int getValue() {
        SCRATCHPair<Long, Integer> pair = cachedValue.get();
        Long dataVersion = preferences.dataVersion();
        if (pair == null || !SCRATCHObjectUtils.nullSafeObjectEquals(dataVersion, pair.value0)) {
            cachedValue.set(pair = new SCRATCHPair<Long, Integer>(dataVersion, preferences.getInt(key)));
        }
        return pair.value1;
    }

    @Override
    public String toString() {
        return "MutableIntAdapterFromApplicationPreferences{" +
                "value=" + getValue() +
                '}';
    }
}
