/*
 * Picks the concrete asset cell class for a program from its show type and the panel's item type,
 * then writes the resulting show type onto the cell. A TV show in a poster item is turned into a
 * movie cell, and a movie in an SDTV item is turned into a TV show cell. Every cell is given a
 * NavigateToRouteCellExecuteCallback built from the navigation service.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.AssetCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.MovieCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteCellExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.TvShowCellImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

public class ProgramCellFactory {
    public static AssetCellImpl createCell(ShowType showType, FlowPanel.ItemType itemType, String id, String seriesId, String title, List<Artwork> artworks,
                                           List<Artwork> artworksPoster, String subtitle, String description, boolean canTune, ProductType productType, Marker marker, NavigationService navigationService) {
        // Every branch that does not throw assigns the cell, so it is never null when setShowType
        // is called.
        AssetCellImpl cell = null;
        switch (showType) {
            case TV_SHOW:
                // Example: TV_SHOW with CONTENT_ITEM_POSTER builds a MovieCellImpl, and showType
                // is rewritten to MOVIE, so the cell ends up tagged MOVIE.
                if (itemType == FlowPanel.ItemType.CONTENT_ITEM_POSTER) {
                    showType = ShowType.MOVIE;
                    cell = new MovieCellImpl(id, title, artworks, artworksPoster, subtitle, description, canTune, productType, marker, new NavigateToRouteCellExecuteCallback(navigationService));
                } else {
                    cell = new TvShowCellImpl(id, seriesId, title, artworks, showType, artworksPoster, subtitle, description, canTune, productType, marker, new NavigateToRouteCellExecuteCallback(navigationService));
                }
                break;
            case MOVIE:
                // Here the TvShowCellImpl is built with the original MOVIE value, because the
                // reassignment comes after construction; setShowType below then replaces it with
                // TV_SHOW.
                if (itemType == FlowPanel.ItemType.CONTENT_ITEM_SDTV) {
                    cell = new TvShowCellImpl(id, seriesId, title, artworks, showType, artworksPoster, subtitle, description, canTune, productType, marker, new NavigateToRouteCellExecuteCallback(navigationService));
                    showType = ShowType.TV_SHOW;
                } else {
                    cell = new MovieCellImpl(id, title, artworks, artworksPoster, subtitle, description, canTune, productType, marker, new NavigateToRouteCellExecuteCallback(navigationService));
                }
                break;
            default:
                // Any show type other than TV_SHOW or MOVIE is rejected with an exception.
                throw new UnexpectedEnumValueException(showType);
        }
        cell.setShowType(showType);
        return cell;
    }
}
