package ca.evtara.fiberemote.core.osp.models;

public interface OnScreenPurchaseOfferArtwork {

    /**
     * URL of the Offer artwork.
     */
    String url();

    /**
     * Language of the artwork.
     */
    String language();

    /**
     * Descriptive text for the artwork.
     */
    String descriptiveText();
}
