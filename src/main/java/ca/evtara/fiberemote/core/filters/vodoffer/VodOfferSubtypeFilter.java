package ca.evtara.fiberemote.core.filters.vodoffer;

import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.filters.Filter;

/**
 * Filter a vod asset to show only the ones having a VOD offer with subtype matching the one used in the filter.
 */
public class VodOfferSubtypeFilter implements Filter<VodAsset> {

    private final VodOffer.Subtype vodOfferSubtype;

    public VodOfferSubtypeFilter(VodOffer.Subtype vodOfferSubtype) {
        this.vodOfferSubtype = vodOfferSubtype;
    }

    /**
     * Passes as soon as any one offer has the subtype. An asset with no offers never passes.
     */
    @Override
    public boolean passesFilter(VodAsset vodAsset) {

        for (VodOffer vodOffer : vodAsset.getOffers()) {
            if (vodOffer.getOfferSubtype().equals(vodOfferSubtype)) {
                return true;
            }
        }

        return false;
    }
}
