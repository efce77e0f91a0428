/*
 * Feeds the Netflix panel: the tile list state comes straight from the Netflix content service,
 * and the base class turns it into pagers and cells. No filtering or mapping happens here.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.netflix.NetflixContentService;
import ca.evtara.fiberemote.core.netflix.NetflixTile;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class NetflixFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<NetflixTile> {

    private final NetflixContentService netflixContentService;

    /**
     * Package-private, so only code in this package can construct it.
     */
    NetflixFlowPanelCellsDataSource(CellDecorator<NetflixTile> cellDecorator,
                                    CellsPagerDecorator cellsPagerDecorator,
                                    NetflixContentService netflixContentService) {
        super(cellDecorator, cellsPagerDecorator);
        this.netflixContentService = netflixContentService;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<NetflixTile>>> listStateData() {
        return netflixContentService.tiles();
    }
}
