package ca.evtara.fiberemote.core.preferences.keys.composite.localized;

import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

/**
 * String preference whose name and default follow the current language; pass one key per Language,
 * in order.
 */
public class StringLocalizedApplicationPreferenceKey extends BaseLocalizedApplicationPreferenceKey<StringApplicationPreferenceKey, String>
    implements StringApplicationPreferenceKey
{
    /**
     * The key name may vary depending of current language. 
     * @param key Composite key name
     * @param keys Localized keys
     */
    public StringLocalizedApplicationPreferenceKey(String key, StringApplicationPreferenceKey... keys)
    {
        super(key, keys);
    }
}
