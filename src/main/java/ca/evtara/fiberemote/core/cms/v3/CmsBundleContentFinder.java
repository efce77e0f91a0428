/*
 * Picks one CMS bundle content entry from a list by combining three small predicate filters with
 * AndFilter and taking the first survivor of a FilteredList. The order of the input list decides
 * the winner whenever several entries qualify, and the result is null when no entry carries the
 * requested root.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.cms.v3.model.CmsBundleContent;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers.Root;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.List;

/**
 * Finds the most appropriate content from available CMS bundle content.
 * The selection is made according to the provided root and preferred language.
 * Content with matching root and language are selected first. If no such content is found we fall back on the same root but any language.
 */
public final class CmsBundleContentFinder {

    /**
     * Runs at most two passes over parts, each returning the first match in list order. The second
     * pass runs only when the first finds nothing. If preferredLanguage is null, the first pass
     * matches entries whose language qualifier is null.
     */
    public static CmsBundleContent find(List<CmsBundleContent> parts, Root contentRoot, Language preferredLanguage) {
        CmsBundleContent result;

        Filter<CmsBundleContent> matchingRootFilter = new MatchingRootFilter(contentRoot);
        Filter<CmsBundleContent> preferredLanguageFilter = new PreferredLanguageFilter(preferredLanguage);

        Filter<CmsBundleContent> preferredRootAndLanguageFilter = AndFilter.newWithFilters(matchingRootFilter, preferredLanguageFilter);
        // firstOrNull yields null when the filtered list is empty, which is what triggers the
        // fallback below.
        result = SCRATCHCollectionUtils.firstOrNull(FilteredList.from(parts, preferredRootAndLanguageFilter));
        if (result != null) {
            return result;
        }

        // Language.values() holds every enum constant, so this filter rejects only entries whose
        // language qualifier is null. The fallback therefore means "same root, any non-null
        // language".
        Filter<CmsBundleContent> anyLanguageFilter = new AnyMatchingLanguageFilter(Language.values());
        Filter<CmsBundleContent> preferredRootAndAnyLanguageFilter = AndFilter.newWithFilters(matchingRootFilter, anyLanguageFilter);
        result = SCRATCHCollectionUtils.firstOrNull(FilteredList.from(parts, preferredRootAndAnyLanguageFilter));

        return result;
    }

    private static class PreferredLanguageFilter implements Filter<CmsBundleContent> {

        private final Language currentLanguage;

        PreferredLanguageFilter(Language currentLanguage) {
            this.currentLanguage = currentLanguage;
        }

        @Override
        public boolean passesFilter(CmsBundleContent source) {
            // Enum constants are singletons, so identity comparison is the correct equality test
            // here.
            return source.getQualifiers().language() == this.currentLanguage;
        }
    }

    private static class AnyMatchingLanguageFilter implements Filter<CmsBundleContent> {

        /**
         * Accepted languages, scanned linearly; an empty array makes every entry fail.
         */
        private final Language[] languages;

        AnyMatchingLanguageFilter(Language[] languages) {
            this.languages = languages;
        }


        @Override
        public boolean passesFilter(CmsBundleContent source) {
            for (Language language : languages) {
                if (source.getQualifiers().language() == language) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class MatchingRootFilter implements Filter<CmsBundleContent> {

        private final Root root;

        MatchingRootFilter(Root root) {
            this.root = root;
        }


        @Override
        public boolean passesFilter(CmsBundleContent source) {
            // Roots are compared by reference (==), not with equals.
            return source.getQualifiers().root() == this.root;
        }
    }
}
