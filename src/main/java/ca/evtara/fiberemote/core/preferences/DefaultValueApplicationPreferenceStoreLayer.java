/*
 * Answers every lookup with the key's own default value, so nothing it returns ever changes.
 * Because of that, registering or unregistering a listener does nothing.
 * CompositeApplicationPreferences puts one of these at the bottom of its layer stack.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

/**
 * Store that will simply return the default value
 */
public class DefaultValueApplicationPreferenceStoreLayer implements ApplicationPreferenceStoreLayer {
    private final String name;

    public DefaultValueApplicationPreferenceStoreLayer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key) {
        // A key whose default is null yields null, which makes CompositeApplicationPreferences
        // throw when no layer above answered.
        return key.getDefaultValue();
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key) {
        return key.getDefaultValue();
    }

    @Override
    public String getString(StringApplicationPreferenceKey key) {
        return key.getDefaultValue();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener) {
        // default values will never change
    }

    @Override
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener) {
        // default values will never change
    }
}
