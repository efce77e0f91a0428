package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRoot;

/**
 * The search pages. Setting the search string runs the search again on the pages shown.
 */
public interface SearchRoot extends DynamicContentRoot
{
    /**
     * @param withSearchDelay true to wait a moment before searching, so that typing several
     *                        characters runs one search
     */
    void setSearchString(String searchString, boolean withSearchDelay);
}
