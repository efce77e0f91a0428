/*
 * Injects the SearchController into SearchFragment by assigning its package-visible field.
 */
package ca.evtara.fiberemote.search.fragment;

import ca.evtara.fiberemote.core.search.SearchController;

public final class SearchFragment_MembersInjector {
    public static void injectSearchController(SearchFragment instance, SearchController searchController) {
        instance.searchController = searchController;
    }
}
