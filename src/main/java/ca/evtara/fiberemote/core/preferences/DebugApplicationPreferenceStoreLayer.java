/*
 * Keeps preference values as strings keyed by the preference key string and parses them on each
 * read. replaceValues swaps in a whole set of configuration records and then notifies registered
 * listeners once. A missing or empty value reads as null, so a composite that asks this layer
 * moves on to the layers below it.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.ConfigurationRecord;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preference store backed by a hashmap in memory only
 * It is sync and safe to call methods from whatever thread
 */
public class DebugApplicationPreferenceStoreLayer implements ApplicationPreferenceStoreLayer {
    /**
     * ConcurrentHashMap rejects null keys and values, so a record with a null prefkey or value
     * makes put throw NullPointerException.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<>();
    private final String name;

    public DebugApplicationPreferenceStoreLayer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key) {
        String value = values.get(key.getKey());
        // An empty string counts the same as an absent key.
        if (SCRATCHStringUtils.isNullOrEmpty(value)) {
            return null;
        }
        try {
            // For example "42" gives 42, while "abc" gives null, so the lookup falls through to
            // lower layers.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // ignore
            return null;
        }
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key) {
        String value = values.get(key.getKey());
        if (SCRATCHStringUtils.isNullOrEmpty(value)) {
            return null;
        }
        // Boolean.parseBoolean ignores case, so "TRUE" gives true, but any other non-empty text
        // such as "yes" gives false rather than null and does not fall through.
        return Boolean.parseBoolean(value);
    }

    @Override
    public String getString(StringApplicationPreferenceKey key) {
        String value = values.get(key.getKey());
        if (SCRATCHStringUtils.isNullOrEmpty(value)) {
            return null;
        }
        return value;
    }

    @Override
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener) {
        registeredListeners.add(listener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener) {
        registeredListeners.remove(listener);
    }

    public void replaceValues(List<ConfigurationRecord> configurationRecords) {
        // Keys missing from the new records are dropped; if two records share a prefkey, the later
        // one wins.
        values.clear();
        for (ConfigurationRecord configurationRecord : configurationRecords) {
            values.put(configurationRecord.prefkey(), configurationRecord.value());
        }
        // Listeners are notified once per batch, even when the list is empty.
        notifyListenersValueChanged();
    }

    void notifyListenersValueChanged() {
        // A fresh generator is built for each notification and carries this layer as the parent
        // that each listener receives.
        registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Being a static nested class, it holds no implicit reference to the outer layer; the parent
     * comes only through the constructor.
     */
    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, DebugApplicationPreferenceStoreLayer> {
        public CallbackGenerator(DebugApplicationPreferenceStoreLayer debugApplicationPreferenceStoreLayer) {
            super(debugApplicationPreferenceStoreLayer);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener onPreferenceStoreLayerValueChangedListener, DebugApplicationPreferenceStoreLayer parent) {
            onPreferenceStoreLayerValueChangedListener.onApplicationPreferencesStoreLayerValuesChanged(parent);
        }
    }
}
