/*
 * Adapts ArtworkService to ArtworkUrlProvider. The artwork preference and filter list are fixed
 * when the provider is built, and only the artwork list and target size vary per call.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;

import java.util.List;

/**
 * Provide the best url for an artwork given a target width and target height
 */
public class DefaultArtworkUrlProvider implements ArtworkUrlProvider
{

    private final ArtworkService artworkService;
    private final ArtworkPreference artworkPreference;
    private final List<ArtworkFilter> artworkFilters;

    public DefaultArtworkUrlProvider(ArtworkService artworkService,
            ArtworkPreference artworkPreference,
            List<ArtworkFilter> artworkFilters)
    {
        this.artworkService = artworkService;
        this.artworkPreference = artworkPreference;
        this.artworkFilters = artworkFilters;
    }

    @Override
    public String getArtworkUrl(List<Artwork> artworks, int targetWidthPixel, int targetHeightPixel)
    {
        // The ratio is derived from the requested width and height on every call, so different
        // target sizes can select different ratios. The content mode is always target size, and
        // the stored filters are passed unchanged.
        return artworkService.getArtworkUrl(artworks,
                artworkPreference,
                ArtworkService.ContentMode.USE_TARGET_SIZE,
                ArtworkRatio.findMatchingRatioForSize(targetWidthPixel, targetHeightPixel),
                targetWidthPixel,
                targetHeightPixel,
                artworkFilters);
    }
}
