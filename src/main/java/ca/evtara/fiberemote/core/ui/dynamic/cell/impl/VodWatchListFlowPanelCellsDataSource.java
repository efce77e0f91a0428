/*
 * Feeds a flow panel with the user's watch list, filtered by the caller's filter and hidden while
 * shouldHideCells says so. listStateData supplies watch list states and repeats the last one when
 * store filter availability changes. filterList narrows each list, and onCellsPagerUpdated swaps
 * in the shared NoPager whenever the cells are to be hidden.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.List;

public class VodWatchListFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<VodAsset>
{
    private final WatchListService watchListService;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    /**
     * Used exactly as passed in; unlike the rentals source there is no purchase type narrowing
     * here.
     */
    private final Filter<VodAsset> vodAssetFilter;
    private final SCRATCHObservable<Boolean> shouldHideCells;

    public VodWatchListFlowPanelCellsDataSource(CellDecorator<VodAsset> cellDecorator,
                                                WatchListService watchListService,
                                                VodStoreFilterAvailability vodStoreFilterAvailability,
                                                Filter<VodAsset> vodAssetFilter,
                                                SCRATCHObservable<Boolean> shouldHideCells,
                                                CellsPagerDecorator pagerDecorator)
    {
        super(cellDecorator, pagerDecorator);
        this.watchListService = watchListService;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        this.vodAssetFilter = vodAssetFilter;
        this.shouldHideCells = shouldHideCells;
    }

    @Override
    public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated()
    {
        // Same hiding rule as the rentals source: shouldHideCells is inverted, and while it is
        // true subscribers receive the shared NoPager instead of the real pager.
        return super.onCellsPagerUpdated().compose(SCRATCHTransformers.onlyWhenWithFallback(this.shouldHideCells.map(SCRATCHMappers.isFalse()),
                SCRATCHObservables.<Pager<Cell>>just(Pager.NoPager.sharedInstance())));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> listStateData()
    {
        // Watch list states, including errors and pending states, are passed on as the service
        // emits them, with the last one repeated on each availability change.
        return watchListService.watchList().compose(Transformers.repeatLastWhen(vodStoreFilterAvailability.onValueChanged()));
    }

    @Override
    protected List<VodAsset> filterList(List<VodAsset> list)
    {
        // Each emitted watch list is filtered through vodAssetFilter before the superclass uses
        // it.
        return FilteredList.from(list, vodAssetFilter);
    }
}
