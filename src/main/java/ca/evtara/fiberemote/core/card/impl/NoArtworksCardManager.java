/*
 * Configures the base card artwork manager for cards that have no artwork. It passes a null
 * artwork list and reports the NO_ARTWORKS preference at a 1x1 ratio for both lookups. It keeps
 * the base class's filters.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;

public class NoArtworksCardManager extends BaseCardArtworkManager
{
    /**
     * Chosen by the caller, so the same class can show different placeholders.
     */
    private final ArtworkInfo.Placeholder placeholder;

    public NoArtworksCardManager(boolean allowFallbackRatio, ArtworkInfo.Placeholder placeholder)
    {
        super(null, allowFallbackRatio);

        this.placeholder = placeholder;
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
    protected ArtworkPreference getPrimaryArtworkPreferences()
    {
        return FonseArtworkPreferences.NO_ARTWORKS;
    }

    @Override
    protected ArtworkRatio getPrimaryArtworkRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio artworkRatio)
    {
        // Always the placeholder given at construction, regardless of ratio or availability.
        return placeholder;
    }
}
