/*
 * Adds nothing to TvShowCardArtworkManager: its constructor passes the primary artwork preference,
 * the artwork list and the fallback-ratio flag straight through, so all behaviour comes from that
 * base class.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;

import java.util.List;

public class FullSizePosterArtwork$Impl extends AssetCardArtworkManagerFactoryImpl.TvShowCardArtworkManager
{
    public FullSizePosterArtwork$Impl(ArtworkPreference primaryArtworkPreference, List<Artwork> artworks,
                                      boolean allowFallbackRatio)
    {
        super(primaryArtworkPreference, artworks, allowFallbackRatio);
    }
}
