/*
 * Cell filters for VOD provider panels, picked from a CMS panel qualifier by the static factory.
 * NONE lets every cell through. The other two cast each cell to VodProviderBannerItem and test its
 * subscription flag, so they must only be applied to lists holding such banner items.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderBannerItem;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;

public enum VodCellFilter implements Filter<Cell>
{
    /**
     * No filtration
     */
    NONE
            {
                @Override
                public boolean passesFilter(Cell item)
                {
                    // Returns true without looking at the cell, so even a null cell passes.
                    return true;
                }
            },
    /**
     * Only items of type {@link VodProviderBannerItem} that are subscribed for the current user
     */
    INCLUDE_ONLY_SUBSCRIBED_PROVIDERS
            {
                @Override
                public boolean passesFilter(Cell item)
                {
                    // A cell that is not a VodProviderBannerItem throws ClassCastException here,
                    // and a null cell throws NullPointerException on isSubscribed.
                    return ((VodProviderBannerItem) item).isSubscribed();
                }
            },
    /**
     * Only items of type {@link VodProviderBannerItem} that are NOT subscribed for the current user
     */
    INCLUDE_ONLY_UNSUBSCRIBED_PROVIDERS
            {
                @Override
                public boolean passesFilter(Cell item)
                {
                    // Exact complement of the subscribed filter, so the two split any list of
                    // banners with no overlap and nothing left over.
                    return !((VodProviderBannerItem) item).isSubscribed();
                }
            };

    /**
     * Maps each qualifier to one filter; a null qualifier throws NullPointerException from the
     * switch itself.
     */
    public static VodCellFilter createFilterFromPanelQualifiers(CmsPanelQualifiers.FilterProviderSubscribed panelQualifierVodPanelFilterProviderSubscribed)
    {
        switch (panelQualifierVodPanelFilterProviderSubscribed)
        {
            case NONE:
                return NONE;
            case SUBSCRIBED_ONLY:
                return INCLUDE_ONLY_SUBSCRIBED_PROVIDERS;
            case UNSUBSCRIBED_ONLY:
                return INCLUDE_ONLY_UNSUBSCRIBED_PROVIDERS;
            default:
                // A qualifier constant with no case above ends here and fails loudly rather than
                // defaulting to no filtering.
                throw new UnexpectedEnumValueException(panelQualifierVodPanelFilterProviderSubscribed);
        }
    }
}
