/*
 * Wraps the single-asset items found by a text search in the shared operation result type;
 * getResultItems returns the same list that was handed in.
 */
package ca.evtara.fiberemote.core.search.operation;

import ca.evtara.fiberemote.core.http.AbstractOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;

import java.util.List;

public class SearchAssetsByStringOperationResult extends AbstractOperationResult<AssetSearchResultItem>
{
    private final List<AssetSearchResultItem> resultItems;

    private SearchAssetsByStringOperationResult(List<AssetSearchResultItem> resultItems)
    {
        this.resultItems = resultItems;
    }

    /**
     * Sole factory, since the constructor is private; it sets nothing besides the item list.
     */
    public static SearchAssetsByStringOperationResult createSuccess(List<AssetSearchResultItem> resultItems)
    {
        return new SearchAssetsByStringOperationResult(resultItems);
    }

    public List<AssetSearchResultItem> getResultItems()
    {
        return resultItems;
    }
}
