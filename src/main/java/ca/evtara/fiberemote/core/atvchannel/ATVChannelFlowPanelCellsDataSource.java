/*
 * Supplies the cells of an ATV channel flow panel by asking the content service for tiles. The
 * request uses the CMS panel's package id qualifier, its first app-tile artwork and its content
 * item ratio. When the package id is blank or there is no app-tile artwork, it emits a single
 * successful empty list instead of calling the service.
 */
package ca.evtara.fiberemote.core.atvchannel;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class ATVChannelFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<ATVChannelTile> {
    private final CmsPanel cmsPanel;
    private final ATVChannelContentService contentService;

    public ATVChannelFlowPanelCellsDataSource(CmsPanel cmsPanel, CellDecorator<ATVChannelTile> cellDecorator, CellsPagerDecorator cellsPagerDecorator, ATVChannelContentService contentService) {
        super(cellDecorator, cellsPagerDecorator);
        this.cmsPanel = cmsPanel;
        this.contentService = contentService;
    }

    /**
     * Reads the package id, artworks and ratio from cmsPanel on each call, so the values reflect
     * the panel at that moment.
     */
    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<ATVChannelTile>>> listStateData() {
        String packageId = cmsPanel.getQualifiers().packageId();
        Artwork appTileArtwork = getFirstTileArtwork(cmsPanel.getArtworks());
        ArtworkRatio artworkRatio = cmsPanel.getQualifiers().contentItemRatio().asArtworkRatio();
        // Both guards must pass for the service to be called. A blank or null package id, or a
        // panel without any APP_TILE artwork, falls through to the empty result. The ratio is
        // computed before this check even though only the service call uses it.
        if (!SCRATCHStringUtils.isBlank(packageId) && appTileArtwork != null) {
            return contentService.tiles(packageId, appTileArtwork, artworkRatio);
        }
        // Emits a success state holding an empty list, not an error or pending state, so consumers
        // see a completed empty result.
        return SCRATCHObservables.just(SCRATCHStateData.<List<ATVChannelTile>>createSuccess(Collections.<ATVChannelTile>emptyList()));
    }

    /**
     * Linear scan that returns the first APP_TILE artwork in list order. It returns null when
     * nothing matches, including for an empty list.
     */
    private Artwork getFirstTileArtwork(List<Artwork> artworks) {
        for (Artwork artwork : artworks) {
            if (artwork.getType() == ArtworkType.APP_TILE) {
                return artwork;
            }
        }
        return null;
    }
}
