/*
 * Wraps a Language's key string as a filter key. Shared constants cover French and English, and a
 * factory reads a panel's language.
 */
package ca.evtara.fiberemote.core.filters.repository;

import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public final class LanguageFilterableKey implements SCRATCHKeyType {
    private final String key;
    public static final SCRATCHKeyType FRENCH = new LanguageFilterableKey(Language.FRENCH);
    public static final SCRATCHKeyType ENGLISH = new LanguageFilterableKey(Language.ENGLISH);

    private LanguageFilterableKey(Language language) {
        this.key = language.getKey();
    }

    /**
     * Builds a new instance on each call. Because equals is not overridden, compare keys through
     * getKey().
     */
    public static SCRATCHKeyType from(Panel panel) {
        return new LanguageFilterableKey(panel.getLanguage());
    }

    @Override
    public String getKey() {
        return key;
    }
}
