/*
 * Declares search sections as serializable objects and lists the section kinds in a nested enum.
 * Each kind carries a SearchType, a flag telling whether its results are all of one kind, a
 * localized title and a localized no-results message. Every constant passes null as its no-results
 * sub-message.
 */
package ca.evtara.fiberemote.core.search.searchsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.search.SearchType;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import java.io.Serializable;

public interface SearchSection extends Serializable
{
    /**
     * Seven section kinds: ALL plus six specific ones. CHANNELS, SERIES and PEOPLE set the
     * homogeneous flag to true; ALL, PROGRAMS, RECORDINGS and ON_DEMAND set it to false.
     */
    public static enum Type
    {
        /**
         * ALL is marked non-homogeneous because it gathers items from the other sections, as the
         * sub-type list in AllSearchSection shows.
         */
        ALL (
                SearchType.ALL,
                false, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_ALL_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_ALL_NO_RESULTS_MESSAGE,
                null),
        CHANNELS (
                SearchType.CHANNEL,
                true, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_NO_RESULTS_MESSAGE,
                null),
        PROGRAMS (
                SearchType.PROGRAMS,
                false, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_NO_RESULTS_MESSAGE,
                null),
        SERIES (
                SearchType.SERIES,
                true, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_SERIES_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_SERIES_NO_RESULTS_MESSAGE,
                null),
        RECORDINGS (
                SearchType.RECORDINGS,
                false, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_NO_RESULTS_MESSAGE,
                null),
        PEOPLE (
                SearchType.PEOPLE,
                true, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_NO_RESULTS_MESSAGE,
                null),
        ON_DEMAND (
                SearchType.ON_DEMAND,
                false, // has homogeneous items
                CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_TITLE,
                CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_NO_RESULTS_MESSAGE,
                null),;
        
        private final boolean hasHomogeneousItems;
        private final LocalizedString sectionTitle;
        private final SearchType searchType;
        private final LocalizedString noResultsMessage;
        private final LocalizedString noResultsSubMessage;
        
        /**
         * Arguments come in a fixed order: search type, homogeneous flag, title, no-results
         * message, no-results sub-message. Adding a constant means supplying all five in that
         * order.
         */
        Type(SearchType searchType, boolean hasHomogeneousItems, LocalizedString sectionTitle, LocalizedString noResultsMessage, LocalizedString noResultsSubMessage)
        {
            this.searchType = searchType;
            this.hasHomogeneousItems = hasHomogeneousItems;
            this.sectionTitle = sectionTitle;
            this.noResultsMessage = noResultsMessage;
            this.noResultsSubMessage = noResultsSubMessage;
        }
    }
}
