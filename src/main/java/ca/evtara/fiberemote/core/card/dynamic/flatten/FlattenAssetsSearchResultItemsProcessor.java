/*
 * Flattens a list of asset groups into one list of assets, keeping the groups' order and, within
 * each group, the order its items come in. An empty source yields an empty list, and each call
 * builds a new result list.
 */
package ca.evtara.fiberemote.core.card.dynamic.flatten;

import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.ItemsProcessor;

import java.util.ArrayList;
import java.util.List;

public class FlattenAssetsSearchResultItemsProcessor implements ItemsProcessor<AssetsSearchResultItem, AssetSearchResultItem>
{
    @Override
    public List<AssetSearchResultItem> processItems(List<AssetsSearchResultItem> source)
    {
        List<AssetSearchResultItem> result = new ArrayList<AssetSearchResultItem>();
        for (AssetsSearchResultItem assetsSearchResultItem : source)
        {
            result.addAll(assetsSearchResultItem.getAssetSearchResultItems());
        }
        return result;
    }
}
