/*
 * Wraps one SharedPreferences object. contains and edit pass straight through, while each typed
 * getter catches the ClassCastException the platform throws when the stored value has a different
 * type.
 */
package com.dralanor.coffeeshop.crema.storage;

import android.content.SharedPreferences;

/**
 * Reads shared preferences without failing on a value stored under another type: such a value
 * reads as the default.
 */
public class SharedPreferencesAdapter {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesAdapter(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Writes go through the raw editor, so nothing stops a value of another type from replacing a
     * stored one; reads of the old type then fall back to their default.
     */
    public SharedPreferences.Editor edit() {
        return sharedPreferences.edit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            return sharedPreferences.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int getInt(String key, int defaultValue) {
        try {
            return sharedPreferences.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            return sharedPreferences.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }
}
