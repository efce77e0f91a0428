/*
 * Creates a Searcher for items of type T on each call.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.search.searcher.Searcher;

public interface SearcherFactory<T>
{
    Searcher<T> createSearcher();
}
