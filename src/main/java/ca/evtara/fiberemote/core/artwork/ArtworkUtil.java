package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.core.CoreFlavor;

public final class ArtworkUtil
{
    /**
     * Creates an ArtworkImpl based on another Artwork with the desired size. Type, ratio and URL template
     * of the Artwork are kept the same.
     *
     * @param original
     * @param width
     * @param height
     */
    public static ArtworkImpl fromArtwork(Artwork original, int width, int height)
    {
        // Flavor, descriptive text and language are not copied, and applyDefaults is not called,
        // unlike ArtworkMapper.toObject.
        ArtworkImpl artwork = new ArtworkImpl();
        artwork.setType(original.getType());
        artwork.setRatio(original.getRatio());
        artwork.setUrlTemplate(original.getUrlTemplate());
        artwork.setOriginalWidth(width);
        artwork.setOriginalHeight(height);
        return artwork;
    }

    public static boolean isSupportedFlavor(Artwork artwork, CoreFlavor configuration)
    {
        // An artwork with no flavor is accepted by every configuration.
        return (artwork.getFlavor() == null || artwork.getFlavor() == configuration.getSupportedArtworkFlavor());
    }
}
