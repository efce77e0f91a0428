/*
 * Holds a header title together with a list of asset search result items and returns both
 * unchanged through the AssetsSearchResultItem getters; because it is Serializable, the list given
 * to it must itself be serializable for the object to serialize.
 */
package ca.evtara.fiberemote.core.search.resultitem.impl;

import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;

import java.io.Serializable;
import java.util.List;

public class AssetsSearchResultItemImpl implements AssetsSearchResultItem, Serializable
{
    private final List<AssetSearchResultItem> assetSearchResultItems;
    private final String headerTitle;

    public AssetsSearchResultItemImpl(String headerTitle, List<AssetSearchResultItem> assetSearchResultItems)
    {
        this.headerTitle = headerTitle;
        // The list is kept as passed in, with no copy, so later changes made by the caller show
        // through getAssetSearchResultItems.
        this.assetSearchResultItems = assetSearchResultItems;
    }

    @Override
    public List<AssetSearchResultItem> getAssetSearchResultItems()
    {
        return assetSearchResultItems;
    }

    @Override
    public String getHeaderTitle()
    {
        return headerTitle;
    }

}
