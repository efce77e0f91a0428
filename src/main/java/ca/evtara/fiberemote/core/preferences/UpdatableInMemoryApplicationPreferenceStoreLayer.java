/*
 * In-memory store layer that also allows writes and deletes on the inherited values map, keyed by
 * each key's string name. Changes notify listeners only when the stored value actually changes.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.SCRATCHObjectUtils;

import java.util.Map;

public class UpdatableInMemoryApplicationPreferenceStoreLayer extends InMemoryApplicationPreferenceStoreLayer implements UpdatableApplicationPreferenceStoreLayer
{
    public UpdatableInMemoryApplicationPreferenceStoreLayer(String name)
    {
        super(name);
    }

    @Override
    public <T> boolean deleteValue(ApplicationPreferenceKey<T> key)
    {
        // Removes by the key's string name. A false result means nothing was stored, and in that
        // case no notification is sent.
        boolean valuesRemoved = values.remove(key.getKey()) != null;
        if (valuesRemoved)
        {
            notifyListenersValueChanged();
        }
        return valuesRemoved;
    }

    @Override
    public Integer putInt(IntegerApplicationPreferenceKey key, int value)
    {
        Object previousValue = putValue(key, value);
        // If the previous entry under this name held another type, for example a String written
        // through putString, null is returned even though a value was replaced.
        if (previousValue instanceof Integer)
        {
            return (Integer) previousValue;
        } else
        {
            return null;
        }
    }

    @Override
    public Boolean putBoolean(BooleanApplicationPreferenceKey key, boolean value)
    {
        Object previousValue = putValue(key, value);
        if (previousValue instanceof Boolean)
        {
            return (Boolean) previousValue;
        } else
        {
            return null;
        }
    }

    @Override
    public String putString(StringApplicationPreferenceKey key, String value)
    {
        Object previousValue = putValue(key, value);
        if (previousValue instanceof String)
        {
            return (String) previousValue;
        } else
        {
            return null;
        }
    }

    /**
     * Stores the value under key.getKey(), and returns the previous object of any type.
     */
    private <T> Object putValue(ApplicationPreferenceKey<T> key, T value)
    {
        String keyValue = key.getKey();
        Map<String, Object> applicationPreferences = this.values;
        // A null value removes the entry instead of storing null. Only putString can pass null,
        // since the int and boolean values are autoboxed.
        Object previousValue = (value != null) ? applicationPreferences.put(keyValue, value) : applicationPreferences.remove(keyValue);
        // Writing an equal value, or removing an absent one, sends no notification.
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(previousValue, value))
        {
            notifyListenersValueChanged();
        }
        return previousValue;
    }
}
