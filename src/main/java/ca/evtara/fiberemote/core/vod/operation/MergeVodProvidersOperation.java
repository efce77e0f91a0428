package ca.evtara.fiberemote.core.vod.operation;

import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProviderImpl;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineOperationResults;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetch the VOD providers that are available for all TV accounts, and merge them into a single {@link VodProviderCollection}.
 * <p>
 * In the event that {@link VodProvider} entities from different collections have the same key – {@link VodProviderCollection.VodProviderKey}, we keep
 * the first one and merge it with the other one, resulting in a single {@link VodProvider} instance whose subscribed and
 * external subscription TV services contain those of both.
 * <p>
 * This operation fails if at least one of the underlying operations fails.
 */
public class MergeVodProvidersOperation extends SCRATCHShallowOperation<VodProviderCollection> {
    /**
     * May be null or empty; start() then succeeds right away with the empty collection.
     */
    private final List<TvAccount> tvAccounts;
    private final FetchVodProvidersOperation.Factory fetchVodProvidersOperationFactory;

    /**
     * @param tvAccounts list of TV accounts for which to fetch the VOD providers
     * @param fetchVodProvidersOperationFactory factory for creating FetchVodProvidersOperation instances
     */
    public MergeVodProvidersOperation(List<TvAccount> tvAccounts, FetchVodProvidersOperation.Factory fetchVodProvidersOperationFactory) {
        this.tvAccounts = tvAccounts;
        this.fetchVodProvidersOperationFactory = fetchVodProvidersOperationFactory;
    }

    @Override
    public void start() {
        // When there are no TV accounts (eg. user with no pay TV), no operations are combined at all;
        // we simply dispatch a success with an empty result.
        if (SCRATCHCollectionUtils.isNullOrEmpty(tvAccounts)) {
            dispatchSuccess(VodProviderCollection.EMPTY_COLLECTION);
            return;
        }

        List<SCRATCHObservable<SCRATCHOperationResult<VodProviderCollection>>> operationResultObservables = new ArrayList<>();
        for (TvAccount tvAccount : tvAccounts) {
            // One fetch per account, each started right away. Every fetch is added to
            // subscriptionManager so it is tied to this operation's subscriptions.
            SCRATCHOperation<VodProviderCollection> fetchVodProvidersOperation = fetchVodProvidersOperationFactory.createNew(tvAccount);
            subscriptionManager.add(fetchVodProvidersOperation);
            // The finish event is taken before start() is called on the fetch.
            operationResultObservables.add(fetchVodProvidersOperation.didFinishEvent());
            fetchVodProvidersOperation.start();
        }

        // Combines the results of all fetches, in account order. The error and cancellation
        // handling is in mergeAllVodProvidersAndDispatchResult.
        final SCRATCHObservableCombineOperationResults<VodProviderCollection> result = new SCRATCHObservableCombineOperationResults<>(operationResultObservables);
        // Keeps a reference to the combiner in subscriptionManager while the merged result is
        // pending.
        subscriptionManager.add(new SCRATCHObjectReference<>(result));
        result.merge().subscribe(new SCRATCHBaseObservableCallback<SCRATCHOperationResult<List<VodProviderCollection>>>(subscriptionManager) {
            @Override
            protected void onEvent(SCRATCHOperationResult<List<VodProviderCollection>> event) {
                mergeAllVodProvidersAndDispatchResult(event);
            }
        });
    }

    /**
     * This method handles 2 concerns:
     * <p>
     * 1. Transform a list of VodProviderCollection into a single VodProviderCollection. Items with the same key in
     * different collections are merged into a single item.
     * <p>
     * 2. Dispatch the resulting VodProviderCollection if there is no error, or dispatch the errors
     *
     * @param result a list of VodProviderCollection or a list of errors associated with one or more VodProviderCollection
     */
    private void mergeAllVodProvidersAndDispatchResult(SCRATCHOperationResult<List<VodProviderCollection>> result) {
        // 2. Dispatch the resulting VodProviderCollection if there is no error, or dispatch the errors.
        if (result.hasErrors()) {
            // Errors take precedence over cancellation. If any single fetch fails, the whole
            // operation fails with the collected errors.
            dispatchErrors(result.getErrors());
        } else if (result.isCancelled()) {
            // Cancellation is reported as cancelled, not as an empty success.
            dispatchResult(SCRATCHOperationResultResponse.<VodProviderCollection>createCancelled());
        } else {
            /*
            1. Transform a list of VodProviderCollection into a single VodProviderCollection.
            Items with the same key in different collections are merged into a single item.
            */
            Map<VodProviderCollection.VodProviderKey, VodProvider> vodProvidersByKey = new HashMap<>();
            // Providers are keyed by id plus sub-provider id, so two sub-providers of one id stay
            // separate. The first collection to contain a key supplies the starting instance, and
            // later duplicates are folded into it.
            for (VodProviderCollection vodProviders : result.getSuccessValue()) {
                for (VodProvider sourceProvider : vodProviders.allProviders()) {
                    VodProviderCollection.VodProviderKey sourceProviderKey = VodProviderCollection.VodProviderKey
                            .createNew(sourceProvider.getId(), sourceProvider.getSubProviderId());
                    VodProvider targetProvider = vodProvidersByKey.get(sourceProviderKey);
                    if (targetProvider != null) {
                        // in the case of an existing provider, create a new provider instance by merging entities,
                        // and insert it in map
                        vodProvidersByKey.put(sourceProviderKey, mergeVodProviders(targetProvider, sourceProvider));
                    } else {
                        // vod provider doesn't exist in target collection, insert it in map
                        vodProvidersByKey.put(sourceProviderKey, sourceProvider);
                    }
                }
            }
            // HashMap iteration order is unspecified, so provider order in the result does not
            // follow account or input order.
            dispatchSuccess(new VodProviderCollection(new ArrayList<VodProvider>(vodProvidersByKey.values())));
        }
    }

    /**
     * The first argument is the provider already in the map. Id, sub-provider id, name and
     * artworks come only from it. The second one contributes only the content-page flag and its TV
     * services.
     */
    private VodProvider mergeVodProviders(VodProvider source, VodProvider target) {
        VodProviderImpl result = new VodProviderImpl(source.getId(), source.getSubProviderId(), source.getName(),
                source.getArtworks());
        // The content page is available if either provider has one.
        result.isVodContentPageAvailableField = source.isVodContentPageAvailable()
                || target.isVodContentPageAvailable();
        // Services from both are added. Whether duplicates collapse depends on the collection type
        // of these fields.
        result.subscribedTvServices.addAll(source.getSubscribedTvServices());
        result.subscribedTvServices.addAll(target.getSubscribedTvServices());
        result.externalSubscriptionTvServices.addAll(source.getExternalSubscriptionTvServices());
        result.externalSubscriptionTvServices.addAll(target.getExternalSubscriptionTvServices());
        return result;
    }
}
