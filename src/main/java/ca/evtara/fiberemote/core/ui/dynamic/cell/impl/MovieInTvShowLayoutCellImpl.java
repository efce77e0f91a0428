/*
 * Lays out a movie as a TV show cell whose first text line holds a price. The constructor builds
 * the artwork manager from the artworks, playability and show type, and passes null for the second
 * parent argument and two later ones. It then overwrites text1 with the display price.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

/**
 * Movie cell shown with the TV show layout, with the display price as its first text line.
 */
public class MovieInTvShowLayoutCellImpl extends TvShowCellImpl
{
    public MovieInTvShowLayoutCellImpl(String title, String route, List<Artwork> artworks,
                                       ShowType showType, List<Artwork> providerLogoArtworks, boolean isContentPlayable,
                                       ProductType productType, Marker markerType, String displayPrice, Executable.Callback<Cell> executeCallback)
    {
        super(title, null, route, createCardArtworkManager(artworks, isContentPlayable, showType), providerLogoArtworks, null,
                null, productType, markerType, executeCallback);
        // Runs after super returns, so it replaces any text1 the parent constructor set.
        setText1(new CellTextImpl(displayPrice, CellText.Style.DETAILS, 1));
    }
}
