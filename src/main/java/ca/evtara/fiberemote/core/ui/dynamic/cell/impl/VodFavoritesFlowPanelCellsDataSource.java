/*
 * Feeds a flow panel with the union of the user's rentals and watch list. listStateData combines
 * both observables with combine-latest, merges every pair of latest values through
 * MergeListsWithoutDuplicateMapper, and re-emits the last result whenever store filter
 * availability changes. Rental errors are converted to success before the merge, so only the watch
 * list can put the combined state into error. The cell decorator and pager decorator go to the
 * superclass unchanged.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VodFavoritesFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<VodAsset>
{
    private final WatchListService watchListService;
    private final TransactionService transactionService;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;

    public VodFavoritesFlowPanelCellsDataSource(CellDecorator<VodAsset> cellDecorator,
                                                WatchListService watchListService,
                                                TransactionService transactionService,
                                                VodStoreFilterAvailability vodStoreFilterAvailability,
                                                CellsPagerDecorator pagerDecorator)
    {
        super(cellDecorator, pagerDecorator);
        this.watchListService = watchListService;
        this.transactionService = transactionService;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> listStateData()
    {
        // A rental failure becomes a success carrying whatever data it had (passed through
        // nullSafe), so a broken rentals source still lets the watch list show.
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals = transactionService.rentals().map(STATE_DATA_ERROR_TO_SUCCESS_MAPPER);
        SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> watchList = watchListService.watchList();

        // The mapper reads values back by these same observable references, so they must be the
        // exact instances appended here.
        return SCRATCHObservableCombineLatest.builder()
                .append(rentals)
                .append(watchList)
                .buildEx()
                .map(new MergeListsWithoutDuplicateMapper(rentals, watchList))
                .compose(Transformers.repeatLastWhen(vodStoreFilterAvailability.onValueChanged()));
    }

    /**
     * Turns the latest rentals and watch list states into one state: pending first, then errors,
     * then the merged list.
     */
    private static class MergeListsWithoutDuplicateMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodAsset>>>
    {
        /**
         * Assets are ordered and deduplicated by asset id alone, so two assets with equal ids
         * count as the same item.
         */
        private final static Comparator<VodAsset> VOD_COMPARATOR = new Comparator<VodAsset>()
        {
            @Override
            public int compare(VodAsset lhs, VodAsset rhs)
            {
                return lhs.getAssetId().compareTo(rhs.getAssetId());
            }
        };

        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals;
        private final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> watchList;

        public MergeListsWithoutDuplicateMapper(SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> rentals, SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> watchList)
        {
            this.rentals = rentals;
            this.watchList = watchList;
        }

        @Override
        public SCRATCHStateData<List<VodAsset>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<List<VodAsset>> rentalsStateData = latestValues.from(rentals);
            SCRATCHStateData<List<VodAsset>> watchListStateData = latestValues.from(watchList);

            // Pending is checked before errors, so a pending rental state hides a watch list error
            // until rentals settle.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(rentalsStateData, watchListStateData))
            {
                return SCRATCHStateData.<List<VodAsset>>createPending();
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(rentalsStateData, watchListStateData))
            {
                // Errors from both sides are merged and the data is emptied, so the successful
                // side's list is not shown either.
                return SCRATCHStateData.<List<VodAsset>>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(rentalsStateData, watchListStateData), Collections.<VodAsset>emptyList());
            }
            else
            {
                // Concatenated through concatUnique with the asset-id comparator, then wrapped
                // read-only; e.g. rentals [A, B] and a watch list holding another asset with B's
                // id compare B as a duplicate.
                return SCRATCHStateData.<List<VodAsset>>createSuccess(Collections.unmodifiableList(CollectionsUtils.concatUnique(VOD_COMPARATOR, rentalsStateData.getData(), watchListStateData.getData())));
            }
        }
    }

    /**
     * Maps only the error case; pending and successful states pass through as the same object.
     */
    private static class StateDataErrorToSuccessMapper<T> implements SCRATCHFunction<SCRATCHStateData<List<T>>, SCRATCHStateData<List<T>>>
    {
        @Override
        public SCRATCHStateData<List<T>> apply(SCRATCHStateData<List<T>> value)
        {
            return value.hasErrors() ? SCRATCHStateData.<List<T>>createSuccess(SCRATCHCollectionUtils.nullSafe(value.getData())) : value;
        }
    }

    /**
     * The mapper has no fields, so one shared instance serves every data source.
     */
    private final static StateDataErrorToSuccessMapper<VodAsset> STATE_DATA_ERROR_TO_SUCCESS_MAPPER = new StateDataErrorToSuccessMapper<VodAsset>();
}
