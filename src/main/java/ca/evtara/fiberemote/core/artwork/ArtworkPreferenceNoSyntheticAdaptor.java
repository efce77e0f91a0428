/*
 * Wraps another preference and removes synthetic posters from whatever it matches. Both lookups go
 * through findMatchingArtworks, so the best match is the first non-synthetic entry of the
 * delegate's list. The delegate's own findBestMatchingArtwork is never called.
 */
package ca.evtara.fiberemote.core.artwork;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;

import java.util.List;

public class ArtworkPreferenceNoSyntheticAdaptor implements ArtworkPreference
{
    private final ArtworkPreference delegate;

    public ArtworkPreferenceNoSyntheticAdaptor(ArtworkPreference delegate)
    {
        Validate.notNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public Artwork findBestMatchingArtwork(List<Artwork> artworks, ArtworkRatio ratio, CoreFlavor coreFlavor)
    {
        // Returns null when nothing is left after filtering.
        return SCRATCHCollectionUtils.firstOrNull(findMatchingArtworks(artworks, ratio, coreFlavor));
    }

    @Override
    public List<Artwork> findMatchingArtworks(List<Artwork> artworks, ArtworkRatio ratio, CoreFlavor coreFlavor)
    {
        List<Artwork> matchingArtworks = delegate.findMatchingArtworks(artworks, ratio, coreFlavor);
        return filterOutSyntheticArtworks(matchingArtworks);
    }

    private List<Artwork> filterOutSyntheticArtworks(List<Artwork> matchingArtworks)
    {
        return FilteredList.from(matchingArtworks, new IsNotSyntheticPosterFilter());
    }

    private static class IsNotSyntheticPosterFilter implements Filter<Artwork>
    {
        @Override
        public boolean passesFilter(Artwork artwork)
        {
            // Artworks with a null type pass this filter and are kept.
            return artwork.getType() != ArtworkType.SYNTHETIC_POSTER;
        }
    }
}
