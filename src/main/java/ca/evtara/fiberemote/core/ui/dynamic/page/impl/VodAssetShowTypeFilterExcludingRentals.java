/*
 * Narrows the show-type filter by first rejecting assets whose purchase type is TVOD. Because &&
 * short-circuits, the show-type comparison runs only for non-TVOD assets.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

public class VodAssetShowTypeFilterExcludingRentals extends VodAssetShowTypeFilter
{
    public VodAssetShowTypeFilterExcludingRentals(ShowType showType)
    {
        super(showType);
    }

    @Override
    public boolean passesFilter(VodAsset object)
    {
        return PurchaseType.TVOD != object.getPurchaseType() && super.passesFilter(object);
    }
}
