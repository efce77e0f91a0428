/*
 * Turns an asset search result into the text lines of its cell. It passes the result's show type,
 * series name, title, season number and episode number, plus the constant 2, to the generic asset
 * adaptor. One stateless instance is shared through sharedInstance().
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.search;

import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GenericAssetToCellTextListAdaptor;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.util.List;

public final class AssetSearchResultItemToCellTextListAdapter implements SCRATCHFunction<AssetSearchResultItem, List<CellText>>
{
    //region Singleton
    private static final AssetSearchResultItemToCellTextListAdapter sharedInstance = new AssetSearchResultItemToCellTextListAdapter();

    /**
     * The private constructor keeps the static field the only instance.
     */
    private AssetSearchResultItemToCellTextListAdapter()
    {
    }
    //endregion

    @Override
    public List<CellText> apply(AssetSearchResultItem vodInformation)
    {
        return GenericAssetToCellTextListAdaptor.transform(vodInformation.getShowType(),
                vodInformation.getSeriesName(),
                vodInformation.getTitle(),
                vodInformation.getSeasonNumber(),
                vodInformation.getEpisodeNumber(),
                2);
    }

    public static SCRATCHFunction<AssetSearchResultItem, List<CellText>> sharedInstance()
    {
        return sharedInstance;
    }
}
