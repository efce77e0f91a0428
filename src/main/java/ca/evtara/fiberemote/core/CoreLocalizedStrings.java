package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;
import ca.evtara.fiberemote.ticore.locale.MutableLocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.Validate;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public enum CoreLocalizedStrings implements MutableLocalizedString {
    ;

    /**
     * Must stay above ALL_LOCALIZED_STRINGS_BY_NAME. Static fields initialize in declaration
     * order, and the combined map copies this one, so swapping them would pass null to putAll.
     */
    public final static Map<String, MutableLocalizedString> LOCALIZED_STRINGS_BY_NAME = buildLocalizedStringsByName();
    public final static Map<String, MutableLocalizedString> ALL_LOCALIZED_STRINGS_BY_NAME = buildAllLocalizedStringsByName();

    private static Map<String, MutableLocalizedString> buildLocalizedStringsByName() {
        Map<String, MutableLocalizedString> map = new HashMap<String, MutableLocalizedString>();
        for (CoreLocalizedStrings tiCoreLocalizedString : CoreLocalizedStrings.values()) {
            // Only the English slot is checked. A constant with no English text gets "${NAME}" in
            // both slots, overwriting any French; constant FOO would read "${FOO}".
            if (tiCoreLocalizedString.text[0] == null) {
                String value = String.format("${%s}", tiCoreLocalizedString.name());
                tiCoreLocalizedString.text[0] = value;
                tiCoreLocalizedString.text[1] = value;
            }
            map.put(tiCoreLocalizedString.name(), tiCoreLocalizedString);
        }
        return map;
    }

    private static Map<String, MutableLocalizedString> buildAllLocalizedStringsByName() {
        Map<String, MutableLocalizedString> localizedStringsByName = new HashMap<String, MutableLocalizedString>();
        localizedStringsByName.putAll(LOCALIZED_STRINGS_BY_NAME);
        // Added second, so on a name clash the TiCoreLocalizedStrings entry replaces the one from
        // this enum.
        localizedStringsByName.putAll(TiCoreLocalizedStrings.LOCALIZED_STRINGS_BY_NAME);
        return localizedStringsByName;
    }

    /**
     * Indexed by Language ordinal, so only ordinals 0 (English) and 1 (French) fit.
     */
    final String[] text = new String[2];
    private final AtomicReference<String> cachedValue = new AtomicReference<String>();

    CoreLocalizedStrings() {
        // NO text by default in english or french keep it null to detect that we need to generate the string like ${name value}
    }

    CoreLocalizedStrings(String english, String french) {
        text[0] = english;
        text[1] = french;
    }

    @Override
    public String get() {
        // Two threads may both miss and resolve; the last set wins. A null result leaves the cache
        // empty, so it is resolved again on the next call.
        String localVar = cachedValue.get();
        if (localVar != null) {
            return localVar;
        }
        localVar = LocalizedStringsResolver.get(this);
        cachedValue.set(localVar);
        return localVar;
    }

    @Override
    public void clearCachedValue() {
        cachedValue.set(null);
    }

    @Override
    public String get(TvService tvService, AuthnzOrganization authnzOrganization, Language language) {
        // Not cached; resolved on every call.
        return LocalizedStringsResolver.get(this, tvService, authnzOrganization, language);
    }

    public String getForTvService(TvService tvService) {
        return LocalizedStringsResolver.getForTvService(this, tvService);
    }

    @Override
    public String getForLanguage(Language language) {
        return LocalizedStringsResolver.getForLanguage(this, language);
    }

    @Override
    public String getRawStringForLanguage(Language language) {
        return text[language.ordinal()];
    }

    @Override
    public String getFormatted(Object... args) {
        return String.format(get(), Validate.notEmpty(args));
    }

    public String getFormattedForTvService(TvService tvService, Object... args) {
        return String.format(getForTvService(tvService), Validate.notEmpty(args));
    }

    @Override
    public String getFormattedForLanguage(Language language, Object... args) {
        return String.format(getForLanguage(language), Validate.notEmpty(args));
    }

    @Override
    public Map<String, MutableLocalizedString> getAllLocalizedStringsByName() {
        return ALL_LOCALIZED_STRINGS_BY_NAME;
    }
}
