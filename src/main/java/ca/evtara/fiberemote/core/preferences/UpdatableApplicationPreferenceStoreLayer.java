/*
 * Store layer that can also be written to and have entries removed.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

public interface UpdatableApplicationPreferenceStoreLayer extends ApplicationPreferenceStoreLayer
{
    /**
     * Returns whether an entry was removed.
     */
    public <T> boolean deleteValue(ApplicationPreferenceKey<T> key);

    /**
     * Each put returns the previously stored value of the same type, or null.
     */
    Integer putInt(IntegerApplicationPreferenceKey key, int value);

    Boolean putBoolean(BooleanApplicationPreferenceKey key, boolean value);

    String putString(StringApplicationPreferenceKey key, String value);

}
