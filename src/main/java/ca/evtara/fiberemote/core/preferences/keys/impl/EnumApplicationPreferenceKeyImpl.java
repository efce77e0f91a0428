/*
 * Enum preference key that builds a lookup from each constant's toString to the constant, and a
 * companion string key with the same name and no default, so the value can be stored and read back
 * as text.
 */
package ca.evtara.fiberemote.core.preferences.keys.impl;

import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import java.util.HashMap;
import java.util.Map;

public class EnumApplicationPreferenceKeyImpl<EnumType extends Enum>  extends BaseApplicationPreferenceKeyImpl<EnumType> implements EnumApplicationPreferenceKey<EnumType>
{
    private final Map<String, EnumType> valuesByNameMap;
    private final EnumType[] enumValues;
    private final StringApplicationPreferenceKey stringPrefKey;

    public EnumApplicationPreferenceKeyImpl(String key, EnumType[] enumValues, EnumType defaultValue)
    {
        super(key, defaultValue);
        valuesByNameMap = new HashMap<String, EnumType>();
        this.enumValues = enumValues;
        this.stringPrefKey = new StringApplicationPreferenceKeyImpl(key, null);

        for (EnumType value : enumValues)
        {
            // Keyed by toString, not name(); if two constants print alike, the later one in the
            // array wins.
            valuesByNameMap.put(value.toString(), value);
        }
    }

    @Override
    public EnumType findValueFromName(String name)
    {
        // Unknown or null names give null.
        return valuesByNameMap.get(name);
    }

    @Override
    public EnumType[] getEnumValues()
    {
        return this.enumValues;
    }

    @Override
    public StringApplicationPreferenceKey getStringPrefKey() {
        return stringPrefKey;
    }
}
