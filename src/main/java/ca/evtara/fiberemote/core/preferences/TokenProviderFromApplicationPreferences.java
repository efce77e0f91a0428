package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import java.util.Map;

/**
 * Supplies values for TokenResolver tokens by reading application preferences under the token
 * name.
 */
public class TokenProviderFromApplicationPreferences implements TokenResolver.TokenProvider
{
    private final ApplicationPreferences preferences;
    private final Map<String, ApplicationPreferenceKey> knownKeys;

    /**
     * @param preferences the preferences to use.
     */
    public TokenProviderFromApplicationPreferences(ApplicationPreferences preferences)
    {
        this(preferences, FonseApplicationPreferenceKeys.getKnownKeys());
    }

    /**
     * @param preferences the preferences to use.
     * @param knownKeys   keys of this map should correspond to the preference keys identifier (`ApplicationPreferenceKey#getKey`), values are the configuration needed to access it.
     */
    public TokenProviderFromApplicationPreferences(ApplicationPreferences preferences, Map<String, ApplicationPreferenceKey> knownKeys)
    {
        this.preferences = preferences;
        this.knownKeys = knownKeys;
    }

    @Override
    public String getTokenValue(String key)
    {
        // Names missing from knownKeys are read as plain string preferences with an empty default,
        // so any token name can resolve.
        ApplicationPreferenceKey preferenceKey = knownKeys.get(key);
        if (preferenceKey == null)
        {
            preferenceKey = new StringApplicationPreferenceKeyImpl(key, "");
        }
        // A known key of a non-string type gives null rather than being turned into text.
        if (preferenceKey instanceof StringApplicationPreferenceKey)
        {
            return preferences.getString((StringApplicationPreferenceKey) preferenceKey);
        }
        return null;
    }
}
