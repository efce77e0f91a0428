/*
 * Declares a serializable factory that, given a session configuration and a lazy-loading flag,
 * returns the top-level search pages or only the per-category search sub-pages.
 */
package ca.evtara.fiberemote.core.search.factory;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.search.SearchPanelsPage;

import java.io.Serializable;
import java.util.List;

public interface SearchPagesFactory extends Serializable {

    List<SearchPanelsPage> getSearchPages(SessionConfiguration sessionConfiguration, boolean lazyLoadPages);

    List<SearchPanelsPage> getSearchSubPages(SessionConfiguration sessionConfiguration, boolean lazyLoadPages);
}
