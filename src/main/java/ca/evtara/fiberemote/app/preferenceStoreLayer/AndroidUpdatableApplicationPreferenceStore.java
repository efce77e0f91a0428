/*
 * Stores typed application preferences and notifies registered listeners whenever a write or
 * delete actually changes stored data. Each key type maps to the matching SharedPreferences getter
 * and putter, and an absent key reads as null rather than as the type's default. Writes compare
 * against the current value first and recheck it while holding a lock on the adapter. They then
 * apply the edit and notify only afterwards, outside the lock.
 */
package ca.evtara.fiberemote.app.preferenceStoreLayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.UpdatableApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.coffeeshop.crema.storage.SharedPreferencesAdapter;
import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

/**
 *  A custom implementation of preference store. Uses
 *  Android SharedPreferences to hold preference data.
 */
public class AndroidUpdatableApplicationPreferenceStore implements UpdatableApplicationPreferenceStoreLayer {

    /**
     * Listeners notified after each write or delete that changes stored data.
     */
    private final SCRATCHRegisteredListeners<ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<>();

    /**
     * Used only by getName and toString; it does not choose which preferences file is used.
     */
    private final String name;
    private final SharedPreferencesAdapter sharedPreferences;

    public AndroidUpdatableApplicationPreferenceStore(String name, Context context) {
        this.name = name;
        // The context's default shared preferences back every store, so stores with different
        // names built from the same context read and write the same data.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.sharedPreferences = new SharedPreferencesAdapter(preferences);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    private SharedPreferences.Editor getEditor() {
        return Validate.notNull(sharedPreferences.edit());
    }

    @Override
    public <T> boolean deleteValue(ApplicationPreferenceKey<T> key) {
        String keyString = key.getKey();
        boolean removed = false;
        // An unlocked check comes first, and it is repeated under the lock, so two callers racing
        // to delete the same key remove it and notify only once.
        if (sharedPreferences.contains(keyString)) {
            synchronized (sharedPreferences) {
                if (sharedPreferences.contains(keyString)) {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background, so a racing caller's recheck already sees the removal.
                    getEditor().remove(keyString).apply();
                    removed = true;
                }
            }
            if (removed) {
                notifyListenersValueChanged();
                return removed;
            }
        }
        // Returns true only when this call removed the key; a missing key returns false without
        // notifying.
        return false;
    }

    @Override
    public Integer putInt(IntegerApplicationPreferenceKey key, int value) {
        String keyString = key.getKey();
        // current is null when the key is absent, so writing 0 to a missing key still counts as a
        // change and is stored.
        Integer current = sharedPreferences.contains(keyString) ? sharedPreferences.getInt(keyString, 0) : null;
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
            boolean changed = false;
            synchronized (sharedPreferences) {
                current = sharedPreferences.contains(keyString) ? sharedPreferences.getInt(keyString, 0) : null;
                if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
                    changed = true;
                    getEditor().putInt(keyString, value).apply();
                }
            }
            if (changed) {
                notifyListenersValueChanged();
            }
        }
        // Returns the value seen before the write, or null if the key was absent; when nothing
        // changed it returns the existing value, which equals value. For example, with 3 stored,
        // putInt 5 writes 5, notifies and returns 3, while with 5 stored, putInt 5 returns 5
        // without notifying.
        return current;
    }

    @Override
    public Boolean putBoolean(BooleanApplicationPreferenceKey key, boolean value) {
        String keyString = key.getKey();
        // As in putInt, an absent key reads as null, so writing false to a missing key is stored,
        // notified and returns null.
        Boolean current = sharedPreferences.contains(keyString) ? sharedPreferences.getBoolean(keyString, false) : null;
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
            boolean changed = false;
            synchronized (sharedPreferences) {
                current = sharedPreferences.contains(keyString) ? sharedPreferences.getBoolean(keyString, false) : null;
                if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
                    changed = true;
                    getEditor().putBoolean(keyString, value).apply();
                }
            }
            if (changed) {
                notifyListenersValueChanged();
            }
        }
        return current;
    }

    @Override
    public String putString(StringApplicationPreferenceKey key, String value) {
        String keyString = key.getKey();
        // A null value equals an absent key, so putString with null on a missing key writes
        // nothing; with a stored value, null fails the comparison and is passed on to the editor.
        String current = sharedPreferences.contains(keyString) ? sharedPreferences.getString(keyString, "") : null;
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
            boolean changed = false;
            synchronized (sharedPreferences) {
                current = sharedPreferences.contains(keyString) ? sharedPreferences.getString(keyString, "") : null;
                if (!SCRATCHObjectUtils.nullSafeObjectEquals(current, value)) {
                    changed = true;
                    getEditor().putString(keyString, value).apply();
                }
            }
            if (changed) {
                notifyListenersValueChanged();
            }
        }
        return current;
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key) {
        String keyString = key.getKey();
        // Absent keys yield null, so callers can tell an unset preference from a stored 0.
        return sharedPreferences.contains(keyString) ? sharedPreferences.getInt(keyString, 0) : null;
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key) {
        String keyString = key.getKey();
        return sharedPreferences.contains(keyString) ? sharedPreferences.getBoolean(keyString, false) : null;
    }

    @Override
    public String getString(StringApplicationPreferenceKey key) {
        String keyString = key.getKey();
        return sharedPreferences.contains(keyString) ? sharedPreferences.getString(keyString, "") : null;
    }

    @Override
    public void registerOnPreferenceChangeListener(ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener stringPreferenceStoreLayerValueChangedListener) {
        registeredListeners.add(stringPreferenceStoreLayerValueChangedListener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener stringPreferenceStoreLayerValueChangedListener) {
        registeredListeners.remove(stringPreferenceStoreLayerValueChangedListener);
    }

    private void notifyListenersValueChanged() {
        final AndroidUpdatableApplicationPreferenceStore self = this;
        // Listeners receive this store rather than the changed key or value, so they must re-read
        // whatever values they depend on.
        registeredListeners.notifyAllListeners(value -> value.onApplicationPreferencesStoreLayerValuesChanged(self));
    }

}
