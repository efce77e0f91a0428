/*
 * Artwork manager for VOD provider cells: it picks channel banner artwork, asks for it at the
 * target size and keeps the parent's filters.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;

import java.util.List;

public class VodProviderCellArtworkManager extends AssetCardArtworkManagerFactoryImpl.TvShowCardArtworkManager
{
    public VodProviderCellArtworkManager(List<Artwork> artworks, boolean isOnWifi)
    {
        // The artwork list and Wi-Fi flag go to the parent unchanged.
        super(FonseArtworkPreferences.CHANNEL_BANNER, artworks, isOnWifi);
    }

    @Override
    protected ArtworkService.ContentMode getArtworkContentMode()
    {
        return ArtworkService.ContentMode.USE_TARGET_SIZE;
    }

    @Override
    protected List<ArtworkFilter> getArtworkFilters()
    {
        return super.getArtworkFilters();
    }
}
