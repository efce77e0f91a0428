/*
 * Narrows a dynamic-content root controller to a search root and lets callers change its search
 * string.
 */
package ca.evtara.fiberemote.core.search;

import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController;

public interface SearchController extends DynamicContentRootController {

    SearchRoot getDynamicContentRoot();

    void setSearchString(String searchString, boolean shouldRefresh);

}
