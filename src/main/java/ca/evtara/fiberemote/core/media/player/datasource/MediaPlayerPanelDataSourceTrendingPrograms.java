/*
 * Provides the player panel's trending-programs list. The constructor takes the trending service's
 * state stream and gates it by filterBooleanObservable, with a single pending state as the
 * fallback. It then applies SCRATCHStateDataTakeMapper with maxCellCount and stores the result,
 * which listStateData returns.
 */
package ca.evtara.fiberemote.core.media.player.datasource;

import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataTakeMapper;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.FlowPanelCellsDataSourceFromObservableStateList;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.List;

/**
 * Cell data source for trending programs. Unlike the channel sources, it applies no subscription
 * or playability filter.
 */
public class MediaPlayerPanelDataSourceTrendingPrograms extends FlowPanelCellsDataSourceFromObservableStateList<TrendingProgram>
{
    /**
     * Assembled once in the constructor and shared by every listStateData call.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> trendingPrograms;

    public MediaPlayerPanelDataSourceTrendingPrograms(TrendingService trendingService, CellDecorator<TrendingProgram> cellDecorator, SCRATCHObservable<Boolean> filterBooleanObservable, int maxCellCount)
    {
        super(cellDecorator, CellsPagerDecorator.NoOp.<TrendingProgram>sharedInstance());
        this.trendingPrograms = trendingService.getTrendingPrograms()
                .compose(SCRATCHTransformers.<SCRATCHStateData<List<TrendingProgram>>>onlyWhenWithFallback(filterBooleanObservable, SCRATCHObservables.just(SCRATCHStateData.<List<TrendingProgram>>createPending())))
                .map(new SCRATCHStateDataTakeMapper<TrendingProgram>(maxCellCount));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<TrendingProgram>>> listStateData()
    {
        return trendingPrograms;
    }
}
