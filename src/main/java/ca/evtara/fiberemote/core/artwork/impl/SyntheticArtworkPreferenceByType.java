/*
 * Restricts the synthetic-fallback preference to movie-style artwork: an artwork counts only if
 * its ratio is RATIO_2x3 or its type is MANUAL_HERO or SYNTHETIC_POSTER. The same test gates
 * direct matches, in isSupported, and the candidates passed to the parent's synthetic generation,
 * so a synthetic poster can only be derived from such artwork.
 */
package ca.evtara.fiberemote.core.artwork.impl;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.filters.Filter;

import java.util.List;

public class SyntheticArtworkPreferenceByType extends ArtworkPreferenceByTypeWithSyntheticFallback
{
    public SyntheticArtworkPreferenceByType(double pctMargin, ArtworkType... preferences)
    {
        super(pctMargin, preferences);
    }

    @Override
    public boolean isSupported(Artwork artwork, ArtworkRatio ratio, CoreFlavor coreFlavor)
    {
        // Checked first, so the parent's ratio, type and flavor checks run only for movie-style
        // artwork.
        return isValidArtworkForMovie(artwork) && super.isSupported(artwork, ratio, coreFlavor);
    }

    @Override
    public List<Artwork> generateSyntheticArtworks(List<Artwork> source, ArtworkRatio ratio)
    {
        List<Artwork> acceptedMoviePosters = filterListToKeepOnlyAcceptedMoviePosters(source);
        return super.generateSyntheticArtworks(acceptedMoviePosters, ratio);
    }

    private List<Artwork> filterListToKeepOnlyAcceptedMoviePosters(List<Artwork> source)
    {
        Filter<Artwork> filter = new Filter<Artwork>()
        {
            @Override
            public boolean passesFilter(Artwork artwork)
            {
                return isValidArtworkForMovie(artwork);
            }
        };
        return FilteredList.from(source, filter);
    }

    private boolean isValidArtworkForMovie(Artwork artwork)
    {
        // The ratio is compared by reference to the RATIO_2x3 constant.
        return artwork.getRatio() == ArtworkRatio.RATIO_2x3 || artwork.getType() == ArtworkType.MANUAL_HERO || artwork.getType() == ArtworkType.SYNTHETIC_POSTER;
    }
}
