/*
 * Sets up the base card artwork manager for person pictures: the celebrity-picture preference and
 * placeholder at a 3x4 ratio, for both the regular and the primary artwork.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.card.impl.BaseCardArtworkManager;

import java.util.List;

public class PersonCellArtworkManager extends BaseCardArtworkManager
{
    public PersonCellArtworkManager(List<Artwork> artworks)
    {
        super(artworks, true);
    }

    @Override
    protected ArtworkPreference getArtworkPreferences()
    {
        return FonseArtworkPreferences.CELEBRITY_PICTURE;
    }

    @Override
    protected ArtworkRatio getArtworkRatio()
    {
        return ArtworkRatio.RATIO_3x4;
    }

    @Override
    protected ArtworkInfo.Placeholder getArtworkPlaceholder(ArtworkRatio ratio)
    {
        return ArtworkInfo.Placeholder.CELEBRITY_PICTURE;
    }

    @Override
    protected ArtworkPreference getPrimaryArtworkPreferences() { return FonseArtworkPreferences.CELEBRITY_PICTURE; }

    @Override
    protected ArtworkRatio getPrimaryArtworkRatio() { return ArtworkRatio.RATIO_3x4; }
}
