/*
 * Resolves each preference by asking a list of store layers in order, index 0 first, and returning
 * the first non-null answer. The constructor installs a layer that answers with key defaults, and
 * each later addTopLayer call inserts above it, so defaults are consulted last. The list sits in
 * an AtomicReference and addLayer builds a new copy and swaps it in, so addLayer never changes a
 * list that a reader may be iterating.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CompositeApplicationPreferences implements ReadOnlyApplicationPreferences {
    /**
     * Index 0 has the highest priority; readers take one snapshot per lookup.
     */
    protected final AtomicReference<List<ApplicationPreferenceStoreLayer>> storeLayers = new AtomicReference<>(new ArrayList<>());

    public CompositeApplicationPreferences() {
        DefaultValueApplicationPreferenceStoreLayer defaultApplicationPreferenceStoreLayer = new DefaultValueApplicationPreferenceStoreLayer("defaults");
        addTopLayer(defaultApplicationPreferenceStoreLayer);
    }

    @Override
    public int getInt(IntegerApplicationPreferenceKey key) {
        for (ApplicationPreferenceStoreLayer store : storeLayers.get()) {
            Integer value = store.getInt(key);
            if (value != null) {
                return value;
            }
        }

        // Reached only when every layer, including the defaults layer, returned null, for example
        // when the key's own default is null.
        throw new RuntimeException("Default store should return the default value");
    }

    @Override
    public boolean getBoolean(BooleanApplicationPreferenceKey key) {
        for (ApplicationPreferenceStoreLayer store : storeLayers.get()) {
            Boolean value = store.getBoolean(key);
            if (value != null) {
                return value;
            }
        }
        throw new RuntimeException("Default store should return the default value");
    }

    @Override
    public String getString(StringApplicationPreferenceKey key) {
        for (ApplicationPreferenceStoreLayer store : storeLayers.get()) {
            String value = store.getString(key);
            if (value != null) {
                return value;
            }
        }
        // Unlike int and boolean, a null result is allowed here and is returned to the caller.
        return null;
    }

    @Override
    public <T extends Enum> T getChoice(EnumApplicationPreferenceKey<T> key) {
        for (ApplicationPreferenceStoreLayer store : storeLayers.get()) {
            String storeValue = store.getString(key.getStringPrefKey());

            // A null or unrecognised name maps to null here, so that layer is skipped and the next
            // one is tried.
            T value = key.findValueFromName(storeValue);
            if (value != null) {
                return value;
            }
        }
        return key.getDefaultValue();
    }

    /**
     * Position indexes the current list, so 0 puts the layer on top and size() puts it under all
     * others; any other value makes ArrayList.add throw IndexOutOfBoundsException.
     */
    protected void addLayer(int position, ApplicationPreferenceStoreLayer applicationPreferenceStoreLayer) {
        List<ApplicationPreferenceStoreLayer> newStoreLayers = new ArrayList<>(storeLayers.get());
        newStoreLayers.add(position, applicationPreferenceStoreLayer);

        storeLayers.set(newStoreLayers);
    }

    protected void addTopLayer(ApplicationPreferenceStoreLayer applicationPreferenceStoreLayer) {
        addLayer(0, applicationPreferenceStoreLayer);
    }
}
