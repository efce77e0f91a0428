/*
 * Read side of the application preferences, where each getter resolves a typed key to its value.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import java.util.List;

public interface ReadOnlyApplicationPreferences
{
    boolean getBoolean(BooleanApplicationPreferenceKey key);

    <T extends Enum> T getChoice(EnumApplicationPreferenceKey<T> key);

    /**
     * Returns a primitive int, unlike the layer getters that return Integer, so it cannot report a
     * missing value as null.
     */
    int getInt(IntegerApplicationPreferenceKey key);

    List<String> getList(StringApplicationPreferenceKey key);

    String getString(StringApplicationPreferenceKey key);
}
