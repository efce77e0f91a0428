/*
 * Stores a required key name and a fixed default, and bases equality, hashing and string form on
 * them. The default may be null; keys built with null, such as composite and
 * backward-compatibility keys, serve defaults through their own overrides.
 */
package ca.evtara.fiberemote.core.preferences.keys.impl;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.Validate;

public abstract class BaseApplicationPreferenceKeyImpl<T> implements ApplicationPreferenceKey<T>
{
    private final String keyName;
    private final T defaultValue;

    protected BaseApplicationPreferenceKeyImpl(String keyName, T defaultValue)
    {
        this.keyName = Validate.notNull(keyName);
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BaseApplicationPreferenceKeyImpl< ? > that = (BaseApplicationPreferenceKeyImpl< ? >) o;

        // Compares the stored constructor name, not getKey(), so overridden names don't affect
        // equality; the exact class must also match.
        return keyName.equals(that.keyName);
    }

    @Override
    public int hashCode()
    {
        return keyName.hashCode();
    }

    @Override
    public String toString()
    {
        T defaultValue = this.defaultValue;
        String key = getKey();
        return "BaseApplicationPreferenceKeyImpl{" +
         "defaultValue=" + defaultValue +
         ", key='" + key + "'" +
         "}";
    }

    @Override
    public T getDefaultValue()
    {
        return defaultValue;
    }

    @Override
    public T getDefaultValue(Language language)
    {
        // Language is ignored here; every language gets the same stored default.
        return defaultValue;
    }

    @Override
    public String getKey()
    {
        return keyName;
    }
}
