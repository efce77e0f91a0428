/*
 * Builds the list of VOD providers for a TV account in two sequential steps. The first step starts
 * the provider HTTP fetch and the CMS index fetch in parallel, then combines their finish events
 * with the external-subscription flag into one triple. The second step stops with a cancelled or
 * error result if either fetch failed. Otherwise it marks each provider with content page
 * availability, the account's subscribed TV service and any external app id, then dispatches a
 * VodProviderCollection.
 */
package ca.evtara.fiberemote.core.vod.fetch.impl;

import ca.evtara.fiberemote.core.cms.entity.CmsContentIndex;
import ca.evtara.fiberemote.core.cms.entity.VodProviderPage;
import ca.evtara.fiberemote.core.cms.operation.FetchCmsIndexOperation;
import ca.evtara.fiberemote.core.cms.service.CmsIndexService;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.impl.VodProviderImpl;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodProvidersOperation;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple.TripleValue;
import com.dralanor.scratch.core.http.SCRATCHUriBuilder;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CompanionV3FetchVodProvidersOperationImpl extends SCRATCHSequentialOperation<VodProviderCollection> implements FetchVodProvidersOperation
{
    CompanionV3FetchVodProvidersOperationImpl(final StringApplicationPreferenceKey basePath,
                                              final SCRATCHOperationQueue operationQueue, final SCRATCHDispatchQueue dispatchQueue,
                                              final HttpOperationFactory httpOperationFactory, final TvAccount tvAccount,
                                              final CmsIndexService cmsIndexService,
                                              final SCRATCHObservable<Boolean> useExternalVodProviderSubscriptions)
    {
        // The whole pipeline is set up in the constructor; nothing runs until the sequential
        // operation is started.
        super(VodProviderCollection.class, operationQueue, dispatchQueue);
        //noinspection unchecked
        beginWith(new SCRATCHContinuation<Void, TripleValue<SCRATCHOperationResult<List<VodProviderImpl>>, SCRATCHOperationResult<CmsContentIndex>, Boolean>>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> previousResult, ResultDispatcher<TripleValue<SCRATCHOperationResult<List<VodProviderImpl>>, SCRATCHOperationResult<CmsContentIndex>, Boolean>> resultDispatcher)
            {
                // Registered as cancelable before it starts, so cancelling this operation also
                // stops the HTTP fetch.
                SCRATCHOperation<List<VodProviderImpl>> fetchAllVodProvidersOperation = createFetchAllVodProvidersOperation(httpOperationFactory, basePath.getKey(), tvAccount);
                registerCancelable(fetchAllVodProvidersOperation);
                fetchAllVodProvidersOperation.start();

                // The CMS service reports through a callback, so this shallow operation turns that
                // callback into a didFinishEvent observable that can be combined with the others.
                final SCRATCHShallowOperation<CmsContentIndex> fetchCmsIndexOperation = new SCRATCHShallowOperation<>();
                cmsIndexService.fetchCmsIndex(new FetchCmsIndexOperation.Callback()
                {
                    @Override
                    public void didFinish(FetchCmsIndexOperation.Result operationResult)
                    {
                        fetchCmsIndexOperation.dispatchResult(operationResult.toSCRATCHOperationResult());
                    }
                }, null);

                // Joins the provider result, the CMS result and the external-subscription flag
                // into a single triple value that is handed to the next step.
                SCRATCHObservableCombineTriple<SCRATCHOperationResult<List<VodProviderImpl>>, SCRATCHOperationResult<CmsContentIndex>, Boolean> combineTriple = new SCRATCHObservableCombineTriple<>(fetchAllVodProvidersOperation.didFinishEvent(),
                        fetchCmsIndexOperation.didFinishEvent(), useExternalVodProviderSubscriptions);
                // Holding the combiner in a registered reference ties its subscriptions to this
                // operation's cancellation.
                registerCancelable(new SCRATCHObjectReference<>(combineTriple));

                dispatchObservableAsSuccess(combineTriple, resultDispatcher);
            }
        })
                .continueWith(new SCRATCHContinuation<TripleValue<SCRATCHOperationResult<List<VodProviderImpl>>, SCRATCHOperationResult<CmsContentIndex>, Boolean>, VodProviderCollection>()
                {
                    @Override
                    public void then(SCRATCHOperationResult<TripleValue<SCRATCHOperationResult<List<VodProviderImpl>>, SCRATCHOperationResult<CmsContentIndex>, Boolean>> previousResult, ResultDispatcher<VodProviderCollection> resultDispatcher)
                    {
                        SCRATCHOperationResult<List<VodProviderImpl>> fetchAllVodProvidersOperationResult = previousResult.getSuccessValue().first();
                        SCRATCHOperationResult<CmsContentIndex> fetchCmsIndexOperationResult = previousResult.getSuccessValue().second();
                        boolean isExternalSubscription = previousResult.getSuccessValue().third();
                        // Stops here on cancellation or errors. Success is dispatched only when
                        // neither fetch was cancelled or reported errors.
                        if (checkForErrorAndDispatch(fetchAllVodProvidersOperationResult, fetchCmsIndexOperationResult))
                        {
                            return;
                        }
                        // A null provider list becomes an empty list, so the loop below and the
                        // collection never see null.
                        List<VodProviderImpl> vodProviderImpls = SCRATCHCollectionUtils.nullSafe(fetchAllVodProvidersOperationResult.getSuccessValue());
                        CmsContentIndex cmsContentIndex = fetchCmsIndexOperationResult.getSuccessValue();

                        // When the CMS fetch succeeds but yields no index, the providers are
                        // dispatched without any of the flags or TV services below being set.
                        if (cmsContentIndex != null)
                        {
                            // The account's provider ids and external app ids are copied into a
                            // set and a map for lookup by provider id.
                            Set<String> tvAccountProviders = new HashSet<>(tvAccount.getProviders());
                            Map<String, String> externalAppIdForProviderId = new HashMap<>(tvAccount.getExternalAppIdForProviderId());
                            for (VodProviderImpl vodProvider : vodProviderImpls)
                            {
                                // True only when the CMS index holds a provider page matching this
                                // provider's id and sub-provider id.
                                vodProvider.isVodContentPageAvailableField = cmsContentIndex.findItem(VodProviderPage.generateFilter(vodProvider.getId(), vodProvider.getSubProviderId())) != null;
                                if (tvAccountProviders.contains(vodProvider.getId()))
                                {
                                    vodProvider.subscribedTvServices.add(tvAccount.getTvService());
                                }
                                // Both conditions are needed: the account must map this provider
                                // id to an app id, and the external-subscription flag must be
                                // true. With the flag false, the provider gets neither the TV
                                // service nor the app id.
                                if (externalAppIdForProviderId.containsKey(vodProvider.getId()) && isExternalSubscription)
                                {
                                    vodProvider.externalSubscriptionTvServices.add(tvAccount.getTvService());
                                    vodProvider.externalSubscriptionAppId = externalAppIdForProviderId.get(vodProvider.getId());
                                }
                            }
                        }

                        dispatchSuccessResult(new VodProviderCollection(vodProviderImpls));
                    }
                });
    }

    /**
     * Returns true once it has dispatched a terminal result, and the caller must then return
     * without dispatching again.
     */
    private boolean checkForErrorAndDispatch(SCRATCHOperationResult<?>... results)
    {
        boolean hasErrorRecorded = false;
        List<SCRATCHOperationError> errors = new ArrayList<>();

        for (SCRATCHOperationResult<?> result : results)
        {
            // Cancellation outranks errors: if any result is cancelled, a cancelled result is
            // dispatched even when another result carries errors.
            if (result.isCancelled())
            {
                dispatchCancelledOperationResult();
                return true;
            }
        }

        // Errors from every failed input are merged. For example, one provider error and two CMS
        // errors produce a single dispatch carrying three errors.
        for (SCRATCHOperationResult<?> input : results)
        {
            if (input.hasErrors())
            {
                errors.addAll(input.getErrors());
                hasErrorRecorded = true;
            }
        }

        if (hasErrorRecorded)
        {
            dispatchOperationResultWithErrors(errors);
            return true;
        }
        return false;
    }

    private SCRATCHOperation<List<VodProviderImpl>> createFetchAllVodProvidersOperation(final HttpOperationFactory httpOperationFactory,
                                                          final String basePath,
                                                          final TvAccount tvAccount)
    {
        // Builds a GET to {base}/providers with tvService set to the account's TV service key and
        // vodProviderMap set to the account's map. The base path is a token created from the
        // preference key name, and the JSON list is mapped by the shared providers mapper.
        return httpOperationFactory.<VodProviderImpl>newReadObjectListHttpOperation()
                .httpRequestParameter(new SCRATCHUriBuilder()
                        .setBasePath(TokenResolver.createToken(basePath))
                        .addPathSegment("providers")
                        .addQueryParameter("tvService", tvAccount.getTvService().getKey())
                        .addQueryParameter("vodProviderMap", tvAccount.getVodProviderMap())
                        .asHttpGetRequestParameter())
                .httpJsonResponseMapper(CompanionV3FetchVodProvidersMapper.instance.get().asHttpRequestMapperList())
                .build();
    }
}
