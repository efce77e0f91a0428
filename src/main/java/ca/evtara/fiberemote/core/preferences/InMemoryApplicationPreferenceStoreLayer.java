/*
 * A preference layer kept in memory that maps key strings to values of mixed types and notifies
 * registered listeners on request. Each typed getter returns a value only when the stored object
 * has the expected type; otherwise it returns null, which stands for "not defined in this layer".
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryApplicationPreferenceStoreLayer implements ApplicationPreferenceStoreLayer
{
    private static final Boolean NOT_DEFINED_BOOLEAN_VALUE = null;
    private static final Integer NOT_DEFINED_INTEGER_VALUE = null;
    private static final String NOT_DEFINED_STRING_VALUE = null;

    /**
     * A ConcurrentHashMap cannot hold null values, so a key without an entry is the only way to be
     * "not set". It is protected so subclasses can fill it directly.
     */
    protected final Map<String, Object> values = new ConcurrentHashMap<>();
    private final SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<>();
    private final String name;

    public InMemoryApplicationPreferenceStoreLayer(String name)
    {
        this.name = name;
    }

    public Set<String> getKeys()
    {
        // Returns the map's live key view rather than a copy, so later changes to the layer show
        // through it.
        return values.keySet();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey preferenceKey)
    {
        // A value stored under the same key string but with another type, such as a String, is
        // treated as not defined, and no conversion is tried.
        Object value = values.get(preferenceKey.getKey());
        if (value instanceof Integer)
        {
            return (Integer) value;
        }
        else
        {
            return NOT_DEFINED_INTEGER_VALUE;
        }
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey preferenceKey)
    {
        Object value = values.get(preferenceKey.getKey());
        if (value instanceof Boolean)
        {
            return (Boolean) value;
        }
        else
        {
            return NOT_DEFINED_BOOLEAN_VALUE;
        }
    }

    @Override
    public String getString(StringApplicationPreferenceKey preferenceKey)
    {
        Object value = values.get(preferenceKey.getKey());
        if (value instanceof String)
        {
            return (String) value;
        }
        else
        {
            return NOT_DEFINED_STRING_VALUE;
        }
    }

    @Override
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener onIntegerValueChangedListener)
    {
        registeredListeners.add(onIntegerValueChangedListener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener onIntegerValueChangedListener)
    {
        registeredListeners.remove(onIntegerValueChangedListener);
    }

    /**
     * Package-private, so code in this package that changes values must call it before listeners
     * hear of the change.
     */
    void notifyListenersValueChanged()
    {
        registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Builds, for each registered listener, a call that passes the layer along as the source of
     * the change.
     */
    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, InMemoryApplicationPreferenceStoreLayer>
    {
        public CallbackGenerator(InMemoryApplicationPreferenceStoreLayer parent)
        {
            super(parent);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener listener, InMemoryApplicationPreferenceStoreLayer parent)
        {
            listener.onApplicationPreferencesStoreLayerValuesChanged(parent);
        }
    }
}
