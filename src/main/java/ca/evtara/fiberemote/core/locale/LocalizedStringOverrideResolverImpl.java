/*
 * Looks up per-language overrides of localized strings that are stored in application preferences
 * under keys built from the string name and the language key. loadExistingStringsOverrides walks
 * every language against every TiCore and Core localized string. It registers a preference key for
 * each override that already has a stored value. createCustomKey takes a key|value text, stores
 * the value and clears the resolver's cached strings.
 */
package ca.evtara.fiberemote.core.locale;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringOverrideResolver;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public class LocalizedStringOverrideResolverImpl implements LocalizedStringOverrideResolver
{
    private final ApplicationPreferences applicationPreferences;

    public LocalizedStringOverrideResolverImpl(final ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
    }

    public String getOverrideApplicationPreferenceKey(final String name, final Language language)
    {
        // For a string named TITLE and a language key of en, the key is string.TITLE.en.
        return "string." + name + "." + language.getKey();
    }

    @Override
    public String getStringOverride(final String key, final Language language)
    {
        // The key is built with a null default, so a missing override comes back as null.
        final StringApplicationPreferenceKey applicationPreferenceKey = new StringApplicationPreferenceKeyImpl(getOverrideApplicationPreferenceKey(key, language), null);
        return applicationPreferences.getString(applicationPreferenceKey);
    }

    @Override
    public void loadExistingStringsOverrides()
    {
        final LocalizedStringOverrideResolverImpl localizedStringOverrideResolver = new LocalizedStringOverrideResolverImpl(applicationPreferences);
        for (final Language language : Language.values())
        {
            for (final TiCoreLocalizedStrings localizedString : TiCoreLocalizedStrings.values())
            {
                loadExistingStringsOverrides(localizedStringOverrideResolver, language, localizedString);
            }
            for (final CoreLocalizedStrings localizedString : CoreLocalizedStrings.values())
            {
                loadExistingStringsOverrides(localizedStringOverrideResolver, language, localizedString);
            }
        }
    }

    private void loadExistingStringsOverrides(final LocalizedStringOverrideResolverImpl localizedStringOverrideResolver, final Language language, final LocalizedString localizedString)
    {
        final String key = localizedStringOverrideResolver.getOverrideApplicationPreferenceKey(localizedString.name(), language);
        final StringApplicationPreferenceKey stringApplicationPreferenceKey = new StringApplicationPreferenceKeyImpl(key, null);
        // Only overrides with a stored value get their key registered; the others are skipped.
        if (applicationPreferences.getString(stringApplicationPreferenceKey) != null)
        {
            FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(key, null);
        }
    }

    @Override
    public void createCustomKey(final String stringToParse)
    {
        if (StringUtils.isBlank(stringToParse))
        {
            return;
        }

        // The pattern escapes the pipe, which would otherwise mean regex alternation; split also
        // drops trailing empty parts.
        final String[] componentsStrings = stringToParse.split("\\|");

        // Exactly one separator is accepted: a|b gives key a and value b, while a|b|c and a|
        // (which splits to one part) are ignored.
        if (componentsStrings.length != 2)
        {
            return;
        }

        final String key = componentsStrings[0];
        final String value = componentsStrings[1];

        final StringApplicationPreferenceKey stringApplicationPreferenceKey = FonseApplicationPreferenceKeys.getExistingOrCreateNewApplicationPreferenceKey(key, null);

        applicationPreferences.putString(stringApplicationPreferenceKey, value);
        // Cached resolved strings are cleared so the new value is read on the next lookup.
        LocalizedStringsResolver.clearCachedValues();
    }
}
