/*
 * A content tile for an external application that shows only a title and a poster-style image. The
 * base item gets no analytics service or context. initializeFields fills the base item's display
 * fields: there is no marker, progress, button, channel logo or badge, and a single title line.
 * The image flow is built from the artwork list given at construction.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class ExternalAppTileContentItem extends BaseContentItem
{
    private final List<Artwork> artworks;
    private final String title;
    private final ArtworkService artworkService;

    /**
     * The execute callback is kept on a base field and used when the tile's cell is executed.
     */
    public ExternalAppTileContentItem(String title, List<Artwork> artworks, ArtworkService artworkService, Executable.Callback<Cell> cellExecuteCallback)
    {
        // Null analytics service and context are passed to the base item.
        super(null, null);
        this.title = title;
        this.artworks = artworks;
        this.artworkService = artworkService;
        this.cellExecuteCallback = cellExecuteCallback;
    }

    @Override
    protected void initializeFields()
    {
        marker = ITEM_STATE_MARKER_NONE;
        // One gone-progress observable is shared by the progress slot and the button-progress
        // slot.
        SCRATCHObservable<VisibilityDecorator<ProgressInfo>> visibilityDecoratorObservable = PROGRESS_GONE;
        progress = visibilityDecoratorObservable;
        button = BUTTON_GONE;
        buttonProgress = visibilityDecoratorObservable;
        // The title becomes one TITLE cell limited to 2 lines.
        lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(new CellTextImpl(title, CellText.Style.TITLE, 2)));
        // The fixed artwork list is wrapped as an always-successful state. It is paired with the
        // movie poster preference, the loading and grey movie placeholders, and an aspect-fit
        // filter.
        imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(artworks)),
                FonseArtworkPreferences.MOVIE_POSTER,
                ApplicationResource.PLACEHOLDER_MOVIE_LOADING,
                ApplicationResource.PLACEHOLDER_MOVIE_GREY,
                artworkService,
                TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
        // A channel logo that is always gone and no badge image, so the tile shows only the title
        // and the artwork.
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }
}
