/*
 * Searches VOD assets by text. A blank query resolves at once to an empty result. Otherwise the
 * search waits for the first settled state of the VOD provider collection, then runs a string
 * search operation built with this searcher's top and skip values. On success, every returned item
 * is marked playable or not and given provider logo artwork from that one captured collection
 * before it reaches handleResult. Errors or cancellation go to handleError instead.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchVodAssetsByStringOperationFactory;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.VodUtils;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearcherAssetsByString extends Searcher<AssetSearchResultItem> {

    private final String searchString;
    private final SearchVodAssetsByStringOperationFactory searchOperationFactory;
    private final VodProvidersService vodProvidersService;

    public SearcherAssetsByString(String searchString, Comparator<AssetSearchResultItem> comparator, SearchVodAssetsByStringOperationFactory searchOperationFactory, int top, int skip, VodProvidersService vodProvidersService, ParentalControlService parentalControlService) {
        super(comparator, parentalControlService, top, skip);
        this.searchOperationFactory = searchOperationFactory;
        this.searchString = searchString;
        this.vodProvidersService = vodProvidersService;
    }

    @Override
    public void performSearch() {
        final String searchString = this.searchString;
        if (StringUtils.isBlank(searchString)) {
            handleResult(Collections.<AssetSearchResultItem>emptyList());
        } else {
            // Only the first non-pending provider state starts the search, so the operation is
            // created once per performSearch. Later changes to the provider collection do not
            // rerun it.
            this.vodProvidersService
                    .vodProviderCollection()
                    .filter(SCRATCHFilters.<SCRATCHStateData<VodProviderCollection>>isNotPending())
                    .first()
                    .subscribe(new SCRATCHObservableCallback<SCRATCHStateData<VodProviderCollection>>() {
                        @Override
                        public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<VodProviderCollection> value) {
                            // Top and skip are handed to the operation, so paging is applied by
                            // the operation rather than locally here.
                            final SearchAssetsByStringOperation operation = searchOperationFactory.createSearchVodAssetsByStringOperation(searchString, getTop(), getSkip());
                            // A settled state that carries no data still lets the search run.
                            // Decoration then uses the empty collection instead of failing on
                            // null.
                            final VodProviderCollection vodProviders = value.getData() != null ? value.getData() : VodProviderCollection.EMPTY_COLLECTION;

                            // The reference holds the operation for the callback, which cancels it
                            // as soon as the operation reports completion and before the result is
                            // handled.
                            final SCRATCHObjectReference operationReference = new SCRATCHObjectReference<>(operation);
                            //noinspection Convert2MethodRef
                            operation.setCallback(new SearchAssetsByStringOperationCallback() {
                                @Override
                                public void didFinish(SearchAssetsByStringOperationResult result) {
                                    operationReference.cancel();
                                    // A cancelled operation takes the error path, so it never
                                    // reaches handleResult as an empty list.
                                    if (result.hasErrors() || result.isCancelled()) {
                                        handleError(result.getErrors());
                                    } else {
                                        handleResult(decoratePlayableStateSearchResultsWithProviders(result.getResultItems(), vodProviders));
                                    }
                                }
                            });
                            // The callback is attached before start, so a completion reported
                            // during start is still received.
                            operation.start();
                        }
                    });
        }
    }

    /**
     * Mutates each item in place and returns the same list. Playability comes from
     * VodUtils.canPlay with the item's product type and provider id. Artwork is looked up by
     * provider id and sub-provider id. An empty list is returned unchanged.
     */
    private List<AssetSearchResultItem> decoratePlayableStateSearchResultsWithProviders(List<AssetSearchResultItem> resultItems, VodProviderCollection vodProviders) {
        for (AssetSearchResultItem item : resultItems) {
            final boolean isPlayable = VodUtils.canPlay(vodProviders, item.getProductType(), item.getProviderId());
            item.setContentPlayable(isPlayable);
            item.setProviderLogoArtwork(vodProviders.findVodProvidersArtworks(item.getProviderId(), item.getSubProviderId()));
        }
        return resultItems;
    }
}
