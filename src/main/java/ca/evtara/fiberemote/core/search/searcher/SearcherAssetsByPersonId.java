/*
 * Searches the assets linked to a person id for a store type, and marks each found asset with
 * playability, provider logo artwork and parental-control masking. performSearch first waits for
 * the first VOD provider collection that is not pending, then creates and starts a search
 * operation. The operation's callback sends errors or cancellation to handleError, and sends
 * successful result items, decorated with that provider collection, to handleResult. Each
 * performSearch call builds a new operation from the same person id and store type.
 */
package ca.evtara.fiberemote.core.search.searcher;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.SearchAssetsByPersonIdOperationFactory;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationCallback;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.entity.VodUtils;

import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.Comparator;
import java.util.List;

public class SearcherAssetsByPersonId extends Searcher<AssetsSearchResultItem>
{
    private final SearchAssetsByPersonIdOperationFactory searchOperationFactory;
    private final String personId;
    private final VodProvidersService vodProvidersService;
    private final StoreType storeType;

    public SearcherAssetsByPersonId(String personId, Comparator<AssetsSearchResultItem> comparator,
                                    SearchResultListener<AssetsSearchResultItem> searchResultListener,
                                    SearchAssetsByPersonIdOperationFactory searchOperationFactory, int top, int skip,
                                    VodProvidersService vodProvidersService, ParentalControlService parentalControlService, StoreType storeType)
    {

        super(comparator, searchResultListener, parentalControlService, top, skip);
        this.searchOperationFactory = searchOperationFactory;
        this.personId = personId;
        this.vodProvidersService = vodProvidersService;
        this.storeType = storeType;
    }

    @Override
    public void performSearch()
    {
        // Filtering out pending states and taking first means the search reacts to one settled
        // provider state only, so later provider updates do not start more searches.
        vodProvidersService.vodProviderCollection().filter(SCRATCHFilters.isNotPending()).first().subscribe(new SCRATCHObservableCallback<SCRATCHStateData<VodProviderCollection>>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, final SCRATCHStateData<VodProviderCollection> vodProviderCollectionSCRATCHStateData)
            {

                final SearchAssetsByPersonIdOperation operation = searchOperationFactory.createSearchAssetsByPersonIdOperation(personId, storeType);
                final SCRATCHObjectReference<SearchAssetsByPersonIdOperation> operationReference = new SCRATCHObjectReference<SearchAssetsByPersonIdOperation>(operation);
                // When no collection data is present, EMPTY_COLLECTION stands in, so decoration
                // still runs against no providers.
                final VodProviderCollection vodProviders = vodProviderCollectionSCRATCHStateData.getData() != null ? vodProviderCollectionSCRATCHStateData.getData() : VodProviderCollection.EMPTY_COLLECTION;
                operation.setCallback(new SearchAssetsByPersonIdOperationCallback()
                {
                    @Override
                    public void didFinish(SearchAssetsByPersonIdOperationResult event)
                    {
                        // The reference is cancelled as soon as the operation reports, before its
                        // outcome is handled.
                        operationReference.cancel();
                        // A cancelled operation is reported as an error using whatever error list
                        // it holds, which handleError turns into an empty list if null.
                        if (event.hasErrors() || event.isCancelled())
                        {
                            handleError(event.getErrors());
                        }
                        else
                        {
                            // Decoration mutates the items before handleResult counts, filters,
                            // sorts and stores them.
                            handleResult(decoratePlayableStateSearchResultsWithProviders(event.getResultItems(), vodProviders));
                        }
                    }
                });
                operation.start();
            }
        });
    }

    /**
     * Mutates each nested asset in place and returns the same outer list it received.
     */
    private List<AssetsSearchResultItem> decoratePlayableStateSearchResultsWithProviders(List<AssetsSearchResultItem> searchResultItems, VodProviderCollection vodProviders)
    {
        for (AssetsSearchResultItem assetsSearchResultItem : searchResultItems)
        {
            for (AssetSearchResultItem assetSearchResultItem : assetsSearchResultItem.getAssetSearchResultItems())
            {
                // Playability is decided from the asset's product type and provider id, checked
                // against the provider collection captured for this search.
                assetSearchResultItem.setContentPlayable(VodUtils.canPlay(vodProviders, assetSearchResultItem.getProductType(), assetSearchResultItem.getProviderId()));
                // The logo lookup uses both provider and sub-provider ids, so assets from one
                // provider can show different sub-provider artwork.
                assetSearchResultItem.setProviderLogoArtwork(vodProviders.findVodProvidersArtworks(assetSearchResultItem.getProviderId(), assetSearchResultItem.getSubProviderId()));
                // Masking is applied here to each nested asset, because
                // Searcher.injectSpecificData looks only at the outer items.
                injectParentalControlData(assetSearchResultItem);
            }
        }
        return searchResultItems;
    }
}
