/*
 * Feeds the Continue Enjoying VOD assets into a flow panel; the decorator and pager decorator are
 * handed to the base class, which turns the list into cells. The constructor is package-private,
 * so only code in this package can create it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class ContinueEnjoyingFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<VodAsset>
{
    private final ContinueEnjoyingRepository continueEnjoyingRepository;

    ContinueEnjoyingFlowPanelCellsDataSource(CellDecorator<VodAsset> decorator,
                                             ContinueEnjoyingRepository continueEnjoyingRepository,
                                             CellsPagerDecorator cellsPagerDecorator)
    {
        super(decorator, cellsPagerDecorator);
        this.continueEnjoyingRepository = continueEnjoyingRepository;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> listStateData()
    {
        // Returns the repository's observable as is, with its loading and error states, on every
        // call.
        return continueEnjoyingRepository.vodAssets();
    }
}
