package ca.evtara.fiberemote.core.preferences.keys.composite.localized;

import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;

/**
 * Integer preference whose name and default follow the current language; pass one key per
 * Language, in order.
 */
public class IntegerLocalizedApplicationPreferenceKey extends BaseLocalizedApplicationPreferenceKey<IntegerApplicationPreferenceKey, Integer>
    implements IntegerApplicationPreferenceKey
{
    /**
     * The key name may vary depending of current language. 
     * @param key Composite key name
     * @param keys Localized keys
     */
    public IntegerLocalizedApplicationPreferenceKey(String key, IntegerApplicationPreferenceKey... keys)
    {
        super(key, keys);
    }
}
