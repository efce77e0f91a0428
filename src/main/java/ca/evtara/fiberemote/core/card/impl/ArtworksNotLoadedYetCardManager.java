/*
 * Card artwork manager for a card whose artworks have not arrived yet. It asks for the NO_ARTWORKS
 * preference at a square 1x1 ratio for both regular and primary artwork, and it shows no
 * placeholder whatever the ratio. All URL lookup and fallback logic comes from
 * BaseCardArtworkManager.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;

import java.util.List;

public class ArtworksNotLoadedYetCardManager extends BaseCardArtworkManager
{
    /**
     * Passes a null artwork list, so isPrimaryArtworkUrlLoaded reports false and no iconic lookup
     * is attempted.
     */
    public ArtworksNotLoadedYetCardManager(boolean isAvailable)
    {
        this(null, isAvailable);
    }
    
    public ArtworksNotLoadedYetCardManager(List<Artwork> artworks, boolean isAvailable)
    {
        super(artworks, isAvailable);
    }

    @Override
    protected ArtworkPreference getArtworkPreferences()
    {
        return FonseArtworkPreferences.NO_ARTWORKS;
    }

    @Override
    protected ArtworkRatio getArtworkRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
    {
        return ArtworkInfo.Placeholder.NONE;
    }

    @Override
    protected ArtworkPreference getPrimaryArtworkPreferences()
    {
        return FonseArtworkPreferences.NO_ARTWORKS;
    }
    
    @Override
    protected ArtworkRatio getPrimaryArtworkRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

}
