/*
 * Supplies the cells of a flow panel directly from the recently watched service's channel state
 * list, with no filtering or reordering. Cell creation and paging are left to the base class and
 * the given decorators.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class RecentlyWatchedChannelsFlowPanelCellsDataSourceStateList extends FlowPanelCellsDataSourceFromObservableStateList<EpgChannel>
{

    private final RecentlyWatchedService recentlyWatchedService;

    public RecentlyWatchedChannelsFlowPanelCellsDataSourceStateList(CellDecorator<EpgChannel> cellDecorator, RecentlyWatchedService recentlyWatchedService, CellsPagerDecorator cellsPagerDecorator) {
        super(cellDecorator, cellsPagerDecorator);
        this.recentlyWatchedService = recentlyWatchedService;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<EpgChannel>>> listStateData()
    {
        // The service's observable is passed through unchanged, so its pending and error states
        // reach the base class as they are.
        return recentlyWatchedService.recentChannels();
    }
}
