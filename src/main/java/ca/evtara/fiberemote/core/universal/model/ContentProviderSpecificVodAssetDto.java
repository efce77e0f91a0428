/*
 * Declares a getter-only view of an asset's provider-specific values: identifiers, previous and
 * next episode ids, product and purchase types, price in cents, rental period, media, offers,
 * reviews, external app ids, trailer and relationships. Rights come in through RightsOwner, and
 * changing any value needs an implementing class with setters, such as
 * ContentProviderSpecificVodAssetDtoImpl.
 */
package ca.evtara.fiberemote.core.universal.model;

import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewSummary;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.vod.ProductType;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import java.util.List;

public interface ContentProviderSpecificVodAssetDto extends RightsOwner {
    String getAssetId();
    String getSeriesId();
    String getPreviousEpisodeAssetId();
    String getNextEpisodeAssetId();
    String getProviderId();
    String getSubProviderId();
    ProductType getProductType();
    String getProvider();
    boolean isFavoritable();
    int getPriceInCents();
    List<VodMedia> getMedias();
    List<VodOffer> getOffers();
    String getExternalPlatformAssetId();
    int getRentalPeriod();
    ReviewSummary getReviewSummary();
    List<Review> getReviews();
    List<ExternalAppId> getExternalAppIds();
    VodAssetTrailerDto getTrailer();
    VodRelationshipsDto getVodRelationships();
    PurchaseType getPurchaseType();
    String getMdsId();
}
