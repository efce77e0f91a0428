/*
 * Movie cell that passes its data to AssetCellImpl with a null second argument and a card artwork
 * manager built from the artworks and the availability flag, with secondary artwork turned off.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

public class MovieCellImpl extends AssetCellImpl {

    public MovieCellImpl(String id, String title, List<Artwork> artworks, List<Artwork> cellArtworks, String rating,
                         String deeplinkUrl, boolean isAvailable, ProductType productType,
                         Marker marker, Executable.Callback<Cell> tapCallback) {
        // The artwork manager comes from a static helper because it must exist before the super
        // call.
        super(id, null, title, createCardArtworkManager(artworks, isAvailable), cellArtworks, rating, deeplinkUrl,
                productType, marker, tapCallback);
    }

    /**
     * Anonymous subclass of the movie card artwork manager that keeps its behavior except
     * canDisplaySecondaryArtwork, which always returns false; being protected static, subclasses
     * can reuse it.
     */
    protected static CardArtworkManager createCardArtworkManager(final List<Artwork> artworks, boolean isAvailable) {
        return new AssetCardArtworkManagerFactoryImpl.MovieCardArtworkManager(artworks, isAvailable) {
            @Override
            public boolean canDisplaySecondaryArtwork() {
                return false;
            }
        };
    }
}
