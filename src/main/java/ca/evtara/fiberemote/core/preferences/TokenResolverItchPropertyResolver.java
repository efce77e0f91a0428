package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.itch.core.property.ItchAbstractPropertyResolver;

/**
 * Property resolver that reads a property value from the application preferences and expands the
 * tokens it contains.
 */
public class TokenResolverItchPropertyResolver extends ItchAbstractPropertyResolver
{
    private final TokenProviderFromApplicationPreferences tokenProviderFromApplicationPreferences;
    private final TokenResolver applicationPreferencesTokenResolver;

    /**
     * Creates a property resolver that reads property values from the application preferences and replaces the tokens they contain.
     *
     * @param tokenProviderFromApplicationPreferences provides the application preference values.
     * @param applicationPreferencesTokenResolver     replaces the tokens found in those values.
     */
    public TokenResolverItchPropertyResolver(TokenProviderFromApplicationPreferences tokenProviderFromApplicationPreferences,
                                             TokenResolver applicationPreferencesTokenResolver)
    {
        this.tokenProviderFromApplicationPreferences = tokenProviderFromApplicationPreferences;
        this.applicationPreferencesTokenResolver = applicationPreferencesTokenResolver;
    }

    @Override
    public Object get(String name)
    {
        // This is null when the name maps to a non-string preference key. That null is passed to
        // replaceTokens as it is.
        String tokenValue = tokenProviderFromApplicationPreferences.getTokenValue(name);
        return applicationPreferencesTokenResolver.replaceTokens(tokenValue);
    }
}
