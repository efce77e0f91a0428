/*
 * Configures the base card artwork manager for logos. Both the normal and the primary lookups ask
 * for the LOGO preference at a 1x1 ratio with the ASPECT_FIT filter, and the placeholder follows
 * the inherited availability flag.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;

import java.util.ArrayList;
import java.util.List;

public class LogoArtworkManager extends BaseCardArtworkManager
{
    public LogoArtworkManager(List<Artwork> artworks, boolean allowFallbackRatio)
    {
        super(artworks, allowFallbackRatio);
    }

    @Override
    protected ArtworkPreference getArtworkPreferences()
    {
        return FonseArtworkPreferences.LOGO;
    }

    @Override
    protected ArtworkRatio getArtworkRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

    @Override
    protected List<ArtworkFilter> getArtworkFilters()
    {
        // A fresh list on each call, so a caller that changes the returned list does not affect
        // later calls.
        List<ArtworkFilter> artworkFilters = new ArrayList<ArtworkFilter>();
        artworkFilters.add(ArtworkFilter.ASPECT_FIT);
        return artworkFilters;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio artworkRatio)
    {
        // The ratio argument is ignored; for example, an unavailable item gets LOGO_GREY whatever
        // ratio is asked for.
        return isAvailable ? ArtworkInfo.Placeholder.LOGO : ArtworkInfo.Placeholder.LOGO_GREY;
    }

    @Override
    protected ArtworkPreference getPrimaryArtworkPreferences()
    {
        return FonseArtworkPreferences.LOGO;
    }

    @Override
    protected ArtworkRatio getPrimaryArtworkRatio()
    {
        return ArtworkRatio.RATIO_1x1;
    }

    @Override
    protected List<ArtworkFilter> getPrimaryArtworkFilters()
    {
        // Same single ASPECT_FIT filter as getArtworkFilters, again in a new list per call.
        List<ArtworkFilter> artworkFilters = new ArrayList<ArtworkFilter>();
        artworkFilters.add(ArtworkFilter.ASPECT_FIT);
        return artworkFilters;
    }
}
