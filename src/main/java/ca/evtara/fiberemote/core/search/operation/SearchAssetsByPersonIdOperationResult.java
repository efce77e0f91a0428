/*
 * Wraps the asset items found by a search on a person id in the shared operation result type, so
 * callers read them back through getResultItems.
 */
package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;

import java.util.List;

public class SearchAssetsByPersonIdOperationResult extends AbstractOperationResult<AssetsSearchResultItem>
{
    private final List<AssetsSearchResultItem> resultItems;

    private SearchAssetsByPersonIdOperationResult(List<AssetsSearchResultItem> resultItems)
    {
        this.resultItems = resultItems;
    }

    /**
     * Only way to build an instance, as the constructor is private; the given list is stored as
     * is, null included.
     */
    public static SearchAssetsByPersonIdOperationResult createSuccess(List<AssetsSearchResultItem> resultItems)
    {
        return new SearchAssetsByPersonIdOperationResult(resultItems);
    }

    public List<AssetsSearchResultItem> getResultItems()
    {
        return resultItems;
    }
}
