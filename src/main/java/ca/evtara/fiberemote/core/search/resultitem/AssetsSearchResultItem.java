package ca.evtara.fiberemote.core.search.resultitem;

import java.util.List;

/**
 * On-demand results grouped under one header, such as the episodes of one season.
 */
public interface AssetsSearchResultItem
{
    String getHeaderTitle();

    List<AssetSearchResultItem> getAssetSearchResultItems();
}
