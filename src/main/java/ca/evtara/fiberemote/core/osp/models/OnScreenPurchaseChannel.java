package ca.evtara.fiberemote.core.osp.models;

/**
 * The Impl and mapper require callLetters and channelName to be non-null; artworkUri may stay
 * null.
 */
public interface OnScreenPurchaseChannel {

    /**
     * The channel <i>callLetters</i>, or OnScreenPurchaseChannel alphanumeric identifier.
     */
    String callLetters();

    /**
     * URL of the channel logo image. (may be <i>null</i>)
     */
    String artworkUri();

    /**
     * Descriptive name for the channel.
     */
    String channelName();
}
