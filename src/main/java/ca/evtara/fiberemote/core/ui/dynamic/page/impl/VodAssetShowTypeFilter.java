/*
 * Accepts a VOD asset only when its show type is identical (==) to the one given at construction.
 * A null show type therefore matches only assets whose show type is null.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.filters.Filter;

public class VodAssetShowTypeFilter implements Filter<VodAsset>
{
    private final ShowType showType;

    public VodAssetShowTypeFilter(ShowType showType)
    {
        this.showType = showType;
    }

    @Override
    public boolean passesFilter(VodAsset object)
    {
        return object.getShowType() == showType;
    }
}
