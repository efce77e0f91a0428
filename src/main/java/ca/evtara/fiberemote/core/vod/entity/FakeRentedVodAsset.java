/*
 * Presents a fake VoD asset as a rented asset by copying its data and caching its resolution set
 * and highest resolution. The cache is filled at construction and is rebuilt from offers and
 * medias whenever the offers are replaced. getResolution reports the cached maximum.
 */
package ca.evtara.fiberemote.core.vod.entity;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class FakeRentedVodAsset extends PersistedVodAssetImpl implements RentedVodAsset {

    private KompatInstant rentalEndDate;
    private KompatInstant rentalStartDate;
    private Resolution highestResolution;

    /**
     * The resolutions of this asset
     * Can also be retrieved from the medias
     */
    private Set<Resolution> resolutions;

    /**
     * copyFrom must run first: when the source has no resolution set, updateInternalResolutions
     * derives one from the offers and medias that were just copied.
     */
    public FakeRentedVodAsset(FakeVodAsset vodAsset) {
        copyFrom(vodAsset);
        updateInternalResolutions(vodAsset.getResolutions());
    }

    private void updateInternalResolutions(Set<Resolution> resolutions) {
        if (resolutions == null) {
            // Null offers or medias are treated as empty collections while deriving.
            resolutions = VodAssetImpl.getResolutions(getProductType(), SCRATCHCollectionUtils.nullSafe(getOffers()), SCRATCHCollectionUtils.nullSafe(getMedias()));
        }
        this.resolutions = resolutions;
        // Collections.max uses Resolution's natural ordering and throws on an empty set, which is
        // why UNKNOWN is used in that case.
        this.highestResolution = !this.resolutions.isEmpty() ? Collections.max(this.resolutions) : Resolution.UNKNOWN;
    }

    @Override
    public Resolution getResolution() {
        // highestResolution stays null until updateInternalResolutions first runs, and the
        // superclass value is used until then.
        return highestResolution == null ? super.getResolution() : highestResolution;
    }

    @Override
    public boolean isValid() {
        return SCRATCHStringUtils.isNotEmpty(getAssetId());
    }

    @Override
    public void setOffers(List<VodOffer> offers) {
        super.setOffers(offers);
        // Passing null forces a fresh derivation from the new offers, replacing any resolution set
        // copied from the source asset.
        updateInternalResolutions(null);
    }

    // ==============================
    // Property Getters

    public KompatInstant getRentalEndDate() {
        return rentalEndDate;
    }

    public KompatInstant getRentalStartDate() {
        return rentalStartDate;
    }

    @Override
    public Set<Resolution> getResolutions() {
        return resolutions;
    }

    // ==============================
    // Property Setters

    public void setRentalEndDate(KompatInstant rentalEndDate) {
        this.rentalEndDate = rentalEndDate;
    }

    public void setRentalStartDate(KompatInstant rentalStartDate) {
        this.rentalStartDate = rentalStartDate;
    }
}
