/*
 * Feeds downloaded assets into a flow panel. The observed collection is converted into the List
 * form that the base class expects, while the decorator and pager decorator are passed to it
 * unchanged.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

import java.util.Collection;
import java.util.List;

public class DownloadAssetsFlowPanelCellsDataSourceStateList extends FlowPanelCellsDataSourceFromObservableStateList<DownloadAsset>
{
    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssets;

    public DownloadAssetsFlowPanelCellsDataSourceStateList(CellDecorator<DownloadAsset> decorator, SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssets, CellsPagerDecorator cellsPagerDecorator)
    {
        super(decorator, cellsPagerDecorator);
        this.downloadAssets = downloadAssets;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<DownloadAsset>>> listStateData()
    {
        // Only the success value goes through applyForSuccess; the mapper handles every other
        // state itself.
        return downloadAssets.map(new SCRATCHStateDataMapper<Collection<DownloadAsset>, List<DownloadAsset>>()
        {
            @Override
            protected List<DownloadAsset> applyForSuccess(Collection<DownloadAsset> downloadAssets)
            {
                // Gives the base class a List in the collection's iteration order.
                return TiCollectionsUtils.copyOfList(downloadAssets);
            }
        });
    }
}
