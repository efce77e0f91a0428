/*
 * Feeds a flow panel with the user's rentals, narrowed by a caller filter plus a purchase type
 * filter, and hidden while shouldHideCells says so. listStateData supplies rentals and repeats the
 * last value when store filter availability changes. filterList applies the combined filter to
 * each list. onCellsPagerUpdated replaces the real pager with the shared NoPager while the cells
 * are to be hidden.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.filters.AndFilter;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.transaction.TransactionService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;

import java.util.List;

public class VodRentalsFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<VodAsset>
{
    private final TransactionService transactionService;
    private final VodStoreFilterAvailability vodStoreFilterAvailability;
    private final Filter<VodAsset> vodAssetFilter;
    private final SCRATCHObservable<Boolean> shouldHideCells;

    public VodRentalsFlowPanelCellsDataSource(CellDecorator<VodAsset> cellDecorator,
                                              TransactionService transactionService,
                                              VodStoreFilterAvailability vodStoreFilterAvailability,
                                              Filter<VodAsset> filter,
                                              SCRATCHObservable<Boolean> shouldHideCells,
                                              CellsPagerDecorator pagerDecorator,
                                              final CmsPanelQualifiers.PurchaseTypeFilter purchaseTypeFilter)
    {
        super(cellDecorator, pagerDecorator);
        this.transactionService = transactionService;
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
        // The caller's filter and the purchase type check are joined through AndFilter into the
        // single filter used by filterList.
        this.vodAssetFilter = AndFilter.newWithFilters(filter, new Filter<VodAsset>()
        {
            @Override
            public boolean passesFilter(VodAsset item)
            {
                // purchaseTypeFilter is captured and read for every item, so a null qualifier
                // throws NullPointerException on the first filtered item, not at construction.
                switch (purchaseTypeFilter)
                {
                    case TVOD:
                        // With TVOD, an EST asset is dropped and a TVOD asset kept; the EST case
                        // is the mirror image.
                        return item.getPurchaseType() == PurchaseType.TVOD;
                    case EST:
                        return item.getPurchaseType() == PurchaseType.EST;
                }
                // Any qualifier other than TVOD or EST falls through here and keeps every asset.
                return true;
            }
        });
        this.shouldHideCells = shouldHideCells;
    }

    @Override
    public SCRATCHObservable<Pager<Cell>> onCellsPagerUpdated()
    {
        // shouldHideCells is inverted so the real pager flows only while hiding is false;
        // otherwise subscribers receive Pager.NoPager's shared instance.
        return super.onCellsPagerUpdated().compose(SCRATCHTransformers.onlyWhenWithFallback(this.shouldHideCells.map(SCRATCHMappers.isFalse()),
                SCRATCHObservables.<Pager<Cell>>just(Pager.NoPager.sharedInstance())));
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> listStateData()
    {
        // Unlike the favorites source, rental errors are passed on unchanged rather than turned
        // into success.
        return transactionService.rentals().compose(Transformers.repeatLastWhen(vodStoreFilterAvailability.onValueChanged()));
    }

    @Override
    protected List<VodAsset> filterList(List<VodAsset> elements)
    {
        // The filter is applied to each emitted list as it arrives, so changing vodAssetFilter's
        // inputs needs a new emission to take effect.
        return FilteredList.from(elements, vodAssetFilter);
    }
}
