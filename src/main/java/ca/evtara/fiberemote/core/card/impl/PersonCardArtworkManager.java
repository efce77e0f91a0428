/*
 * Artwork manager for a person card built from an artwork list. Both the regular and the primary
 * artwork use the celebrity picture preference at a 3x4 ratio with the celebrity placeholder, and
 * secondary artwork is allowed.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;

import java.util.List;

public class PersonCardArtworkManager extends BaseCardArtworkManager {

    public PersonCardArtworkManager(List<Artwork> artworks) {
        super(artworks, true);
    }

    @Override
    protected ArtworkPreference getArtworkPreferences() {
        return FonseArtworkPreferences.CELEBRITY_PICTURE;
    }

    @Override
    protected ArtworkRatio getArtworkRatio() {
        return ArtworkRatio.RATIO_3x4;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio artworkRatio) {
        // The placeholder is the same whatever ratio is asked for.
        return ArtworkInfo.Placeholder.CELEBRITY_PICTURE;
    }

    @Override
    protected ArtworkPreference getPrimaryArtworkPreferences() {
        return FonseArtworkPreferences.CELEBRITY_PICTURE;
    }

    @Override
    protected ArtworkRatio getPrimaryArtworkRatio() {
        return ArtworkRatio.RATIO_3x4;
    }

    @Override
    protected List<ArtworkFilter> getPrimaryArtworkFilters() {
        // Appends ASPECT_FILL and then BLUR to the base filters for the primary image; the list
        // returned by super must accept additions.
        List<ArtworkFilter> artworkFilters = super.getPrimaryArtworkFilters();
        artworkFilters.add(ArtworkFilter.ASPECT_FILL);
        artworkFilters.add(ArtworkFilter.BLUR);
        return artworkFilters;
    }

    @Override
    public boolean canDisplaySecondaryArtwork() {
        return true;
    }
}
