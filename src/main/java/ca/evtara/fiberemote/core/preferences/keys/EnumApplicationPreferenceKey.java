/*
 * Preference key for an enum setting, found from names, with a companion string key.
 */
package ca.evtara.fiberemote.core.preferences.keys;

public interface EnumApplicationPreferenceKey<T extends Enum> extends ApplicationPreferenceKey<T>
{
    T findValueFromName(String name);

    T[] getEnumValues();

    StringApplicationPreferenceKey getStringPrefKey();
}
