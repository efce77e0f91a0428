package ca.evtara.fiberemote.core.osp.models;

import java.util.List;

/**
 *
 * OSP Offer
 *
 */
public interface OnScreenPurchaseOffer {

    /**
     * Unique identifier for the offer.
     */
    String offerId();

    /**
     * The list of channels contained in the offer.
     */
    List<String> channels();

    /**
     * <i>vodProviderId</i>s of the VOD providers included in the offer.
     */
    List<String> vodProviderIds();

    /**
     * List of images with the language of each artwork and a descriptive text.
     */
    List<OnScreenPurchaseOfferArtwork> offerArtworks();
}
