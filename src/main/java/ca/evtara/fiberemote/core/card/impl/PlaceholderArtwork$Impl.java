/*
 * Keeps the artwork handling of ArtworksNotLoadedYetCardManager and changes only the placeholder
 * to TV_SHOW, using TV_SHOW_GREY when the inherited availability flag is false, whatever ratio is
 * asked for.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;

import java.util.List;

public class PlaceholderArtwork$Impl extends ArtworksNotLoadedYetCardManager
{
    public PlaceholderArtwork$Impl(List<Artwork> artworks, boolean allowFallbackRatio)
    {
        super(artworks, allowFallbackRatio);
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio artworkRatio)
    {
        return isAvailable ? ArtworkInfo.Placeholder.TV_SHOW
                           : ArtworkInfo.Placeholder.TV_SHOW_GREY;
    }
}
