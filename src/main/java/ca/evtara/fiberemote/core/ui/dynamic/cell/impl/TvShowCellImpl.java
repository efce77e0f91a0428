/*
 * Builds a TV show cell whose card artwork manager depends on the show type, and swaps in a
 * placeholder manager when the chosen one yields no poster URL at 400 by 300. The public
 * constructor runs the static factory before delegating to the superclass. The protected
 * constructor takes a ready-made manager, so subclasses skip this selection entirely.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.FullSizePosterArtwork$Impl;
import ca.evtara.fiberemote.core.card.impl.PlaceholderArtwork$Impl;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.TvShowCell;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

public class TvShowCellImpl extends AssetCellImpl implements TvShowCell
{
    public TvShowCellImpl(String id,
                          String textTop,
                          String textBottom,
                          List<Artwork> artworks,
                          ShowType showType,
                          List<Artwork> additionalArtworks,
                          String name,
                          String description,
                          boolean noAssetContent,
                          ProductType productType,
                          Marker marker,
                          Executable.Callback<Cell> action)
    {
        // createCardArtworkManager is static because it runs inside the super call, before any
        // instance state exists.
        super(id, textTop, textBottom, createCardArtworkManager(artworks, noAssetContent, showType), additionalArtworks, name, description, productType, marker, action);
    }

    /**
     * For subclasses that build their own card artwork manager.
     */
    protected TvShowCellImpl(String title, String subText, String targetRoute, CardArtworkManager cardArtworkManager, List<Artwork> channelArtworks,
                             String channelArtworkPlaceholder, String channelLogoUrl, ProductType productType, Marker marker,
                             Executable.Callback<Cell> executeCallback)
    {
        super(title, subText, targetRoute, cardArtworkManager, channelArtworks, channelArtworkPlaceholder, channelLogoUrl, productType, marker, executeCallback);
    }

    /**
     * MOVIE gets the synthetic movie manager; every other show type, including a null showType
     * (the == test is simply false), gets the full-size poster manager with the program-detail
     * showcard preferences.
     */
    protected static CardArtworkManager createCardArtworkManager(List<Artwork> artworks, boolean noAssetContent, ShowType showType)
    {
        CardArtworkManager cardArtworkManager;
        if (showType == ShowType.MOVIE)
        {
            cardArtworkManager =
                    new AssetCardArtworkManagerFactoryImpl.SyntheticMovieCardArtworkManager(artworks, noAssetContent);
        }
        else
        {
            cardArtworkManager =
                    new FullSizePosterArtwork$Impl(FonseArtworkPreferences.PROGRAM_DETAIL_SHOWCARD,
                            artworks, noAssetContent);
        }
        // These dimensions only probe whether a poster URL exists; the manager returned is not
        // tied to this size.
        int width = 400;
        int height = 300;
        // For example, if the movie manager gives a blank URL for 400x300, it is dropped and a
        // PlaceholderArtwork built from the same artworks and noAssetContent flag is returned
        // instead.
        return !hasArtworkUrlForSize(cardArtworkManager, width, height)
                ? new PlaceholderArtwork$Impl(artworks, noAssetContent)
                : cardArtworkManager;
    }

    protected static boolean hasArtworkUrlForSize(CardArtworkManager manager, int width, int height)
    {
        // A manager counts as having artwork only when StringUtils.isNotBlank accepts the poster
        // URL it returns for the requested size.
        return StringUtils.isNotBlank(manager.getPosterArtworkUrl(width, height));
    }
}
