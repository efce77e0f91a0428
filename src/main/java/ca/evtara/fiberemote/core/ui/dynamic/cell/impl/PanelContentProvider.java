/*
 * Turns a CMS panel into a supplier of item-list nodes, one node per page. If the panel has
 * inlined JSON, it is mapped at once into a single node. Otherwise the panel's URL nodes each
 * become a URL plus headers, and each one is fetched over HTTP with a retry strategy and mapped
 * from JSON into a list. When a fetch reaches its second retry, a RecoverableError is dispatched
 * at once; it carries a signal that resolves when the final outcome is known. Paging stops at the
 * first empty page.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.cms.v3.CmsPanelUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.fonse.NScreenRetryStrategyFactory;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.entity.impl.VodStoreAvailabilityFilterFactory;
import ca.evtara.fiberemote.core.vod.fetch.HttpFetchObjectListOperation;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.event.SCRATCHAlreadyCompletedException;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationErrorHandling;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PanelContentProvider
{
    /**
     * These collaborators are only handed on to the static helpers below, which take them as
     * parameters instead of reading fields.
     */
    private final ApplicationPreferences applicationPreferences;
    private final NScreenRetryStrategyFactory nScreenRetryStrategyFactory;
    private final HttpFetchObjectListOperation.Factory fetchObjectListOperationFactory;
    private final TokenResolver tokenResolver;
    private final VodStoreAvailabilityFilterFactory vodStoreAvailabilityFilterFactory;

    public PanelContentProvider(ApplicationPreferences applicationPreferences,
                                NScreenRetryStrategyFactory nScreenRetryStrategyFactory,
                                HttpFetchObjectListOperation.Factory fetchObjectListOperationFactory,
                                TokenResolver tokenResolver, VodStoreAvailabilityFilterFactory vodStoreAvailabilityFilterFactory)
    {
        this.applicationPreferences = applicationPreferences;
        this.nScreenRetryStrategyFactory = nScreenRetryStrategyFactory;
        this.fetchObjectListOperationFactory = fetchObjectListOperationFactory;
        this.tokenResolver = tokenResolver;
        this.vodStoreAvailabilityFilterFactory = vodStoreAvailabilityFilterFactory;
    }

    /**
     * Inlined content takes precedence; in that case pagingParam and ctoken play no part.
     */
    public <T> ReactiveLinkedNodes.NodeSupplier<List<T>> fetchContentNodes(CmsPanel panel, String pagingParam, SCRATCHHttpJsonResponseMapper<List<T>> jsonResponseMapper, String ctoken, Set<Feature> features)
    {
        if (panel.getInlinedContent() != null)
        {
            return panelInlinedContentNodeSupplier(panel.getInlinedContent(), jsonResponseMapper);
        }
        else
        {
            return fetchNetworkDataNodeSupplier(panel, pagingParam, jsonResponseMapper, ctoken, features);
        }
    }

    private <T> ReactiveLinkedNodes.NodeSupplier<List<T>> panelInlinedContentNodeSupplier(SCRATCHJsonRootNode inlinedContent, SCRATCHHttpJsonResponseMapper<List<T>> jsonResponseMapper)
    {
        // The mapping runs once, at call time, and the single node that results never reports a
        // next page.
        List<T> result = jsonResponseMapper.mapObject(inlinedContent);
        return ReactiveLinkedNodes.single(result);
    }

    private <T> ReactiveLinkedNodes.NodeSupplier<List<T>> fetchNetworkDataNodeSupplier(final CmsPanel panel, String pagingParam, final SCRATCHHttpJsonResponseMapper<List<T>> jsonResponseMapper, String ctoken, Set<Feature> features)
    {
        // Pipeline: paged URL strings from the panel, then URL plus headers for each node, then an
        // asynchronous fetch for each node.
        return CmsPanelUtils.getUrls(panel, pagingParam)
                .mapNodeData(buildHttpParams(panel, ctoken, tokenResolver, applicationPreferences, vodStoreAvailabilityFilterFactory))
                .compose(fetchContentFromUrl(jsonResponseMapper, fetchObjectListOperationFactory, nScreenRetryStrategyFactory));
    }

    private static SCRATCHFunction<String, HttpParamsFetchContentFromUrl> buildHttpParams(final CmsPanel panel,
                                                                                          final String ctoken,
                                                                                          final TokenResolver tokenResolver,
                                                                                          final ApplicationPreferences applicationPreferences,
                                                                                          final VodStoreAvailabilityFilterFactory vodStoreAvailabilityFilterFactory)
    {
        return new SCRATCHFunction<String, HttpParamsFetchContentFromUrl>()
        {
            @Override
            public HttpParamsFetchContentFromUrl apply(String input)
            {
                // The resolver is rebuilt for each URL so that the page URL also gets the
                // store-availability tokens, on top of the shared resolver's tokens.
                TokenResolver tokenResolverFilteredByStore =
                     TokenResolver.Builder.from(tokenResolver)
                            .addTokenProvider(vodStoreAvailabilityFilterFactory.getTokenProvider())
                            .build();
                String url = tokenResolverFilteredByStore.replaceTokens(input);
                // The base URLs are resolved with the plain resolver, not the store-filtered one;
                // they serve both as the prefix for relative URLs and as the allowed prefixes for
                // user headers.
                List<String> baseUrls = TiCollectionsUtils.listOf(tokenResolver.replaceTokens(applicationPreferences.getString(FonseApplicationPreferenceKeys.CMS_WS_URLS_PRIVATE_HEADERS)));
                SCRATCHMapBuilder headers = SCRATCHMapBuilder.of("x-fonse-api-key", "");
                // Device and ctoken headers are added only when canUseUserBaseData allows it; a
                // relative URL from a panel that is not user-based stays relative and gets no
                // prefix.
                if (canUseUserBaseData(panel, url, baseUrls))
                {
                    if (UrlUtils.isRelativeUrl(url))
                    {
                        // Example: a relative "/p/1" with first base URL "B" becomes "B/p/1".
                        url = baseUrls.get(0) + url;
                    }
                    headers = headers.and("x-fonse-device-id", "")
                            .and("x-fonse-ctoken-for-tv-account", ctoken);
                }

                return new HttpParamsFetchContentFromUrl(url, headers.build());
            }
        };
    }

    /**
     * Returns true only for a user-based panel whose URL is relative or begins with one of the
     * given base URLs. The match is a plain string prefix test, and an empty list leaves only
     * relative URLs allowed.
     */
    private static boolean canUseUserBaseData(CmsPanel panel, String url, List<String> fonseHeaderValidDomains)
    {
        if (!panel.getQualifiers().userBased())
        {
            return false;
        }
        if (UrlUtils.isRelativeUrl(url))
        {
            return true;
        }
        for(String baseUrl : fonseHeaderValidDomains)
        {
            if (url.startsWith(baseUrl))
            {
                return true;
            }
        }

        return false;
    }

    private static <T> SCRATCHFunction<ReactiveLinkedNodes.NodeSupplier<HttpParamsFetchContentFromUrl>, ReactiveLinkedNodes.NodeSupplier<List<T>>> fetchContentFromUrl(final SCRATCHHttpJsonResponseMapper<List<T>> jsonResponseMapper,
                                                                                                                                                                        final HttpFetchObjectListOperation.Factory fetchObjectListOperationFactory,
                                                                                                                                                                        final NScreenRetryStrategyFactory nScreenRetryStrategyFactory)
    {
        return new SCRATCHFunction<ReactiveLinkedNodes.NodeSupplier<HttpParamsFetchContentFromUrl>, ReactiveLinkedNodes.NodeSupplier<List<T>>>()
        {
            @Override
            public ReactiveLinkedNodes.NodeSupplier<List<T>> apply(ReactiveLinkedNodes.NodeSupplier<HttpParamsFetchContentFromUrl> input)
            {
                // Each node's URL and headers become one promise; the per-node subscription
                // manager bounds the lifetime of that fetch.
                ReactiveLinkedNodes.NodeSupplier<List<T>> resultNodes = input.mapNodeDataAsync((inputSubscriptionManager, inputPair) ->
                        createFetchNetworkContentPromise(inputSubscriptionManager, inputPair.url(), inputPair.headers(), jsonResponseMapper, fetchObjectListOperationFactory, nScreenRetryStrategyFactory));

                // A page keeps paging only if the URL source has more pages and this page is not
                // empty. For example, if page 3 maps to an empty list, no page 4 is requested even
                // when a page-4 URL exists.
                return resultNodes.mapHasNext((currentPageResult, hasNextPage) -> hasNextPage && !currentPageResult.isEmpty());
            }
        };
    }

    private static <T> SCRATCHPromise<List<T>> createFetchNetworkContentPromise(final SCRATCHSubscriptionManager subscriptionManager,
                                                                         final String url,
                                                                         final Map<String, String> headers,
                                                                         final SCRATCHHttpJsonResponseMapper<List<T>> jsonResponseMapper,
                                                                         final HttpFetchObjectListOperation.Factory fetchObjectListOperationFactory,
                                                                         final NScreenRetryStrategyFactory nScreenRetryStrategyFactory)
    {
        // The child manager is added to the caller's manager, so cancelling the caller also
        // cancels the child. The child holds the retry subscription and is cancelled once the
        // promise settles.
        final SCRATCHSubscriptionManager childSubscriptionManager = new SCRATCHSubscriptionManager();
        subscriptionManager.add(childSubscriptionManager);

        final SCRATCHBehaviorSubject<List<T>> resultObservable = SCRATCHObservables.behaviorSubject();

        SCRATCHErrorHandlingStrategy errorHandlingStrategy = nScreenRetryStrategyFactory.retryOnlyServerErrorsStrategyAfterDefaultDelayStrategy();

        // The fetch is given as a supplier, not as an operation instance, so the error handler
        // builds the fetch operation itself.
        SCRATCHOperationErrorHandling<List<T>> fetchContentOperationWithErrorHandling = new SCRATCHOperationErrorHandling<>(
                () -> fetchObjectListOperationFactory.createNew(url, headers, jsonResponseMapper), errorHandlingStrategy);

        // Atomic holders let the lambdas below change a counter and a reference that must be
        // effectively final.
        final AtomicInteger retryCount = new AtomicInteger();
        final SCRATCHBehaviorSubject<SCRATCHNoContent> onResultAvailableSubject = SCRATCHObservables.behaviorSubject();
        fetchContentOperationWithErrorHandling.willRetryForOutcome().subscribe(childSubscriptionManager, input -> {
            // Counts retry decisions. The first failure only raises the count to 1; the second
            // dispatches the RecoverableError; a third and later ones do nothing here.
            if (retryCount.incrementAndGet() == 2)
            {
                // because we only retry server error, we can afford to assume the second response is not using cache
                // if it is not a success, resignalize the error immediately, otherwise, wait
                final SCRATCHPromise<SCRATCHNoContent> onResultAvailableSignal = onResultAvailableSubject.convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
                resultObservable.dispatchOnError(new RecoverableError(onResultAvailableSignal, SCRATCHCollectionUtils.first(input.getTranslatedErrors())));
            }
        });

        // This subscription goes to the caller's manager, not the child, so it survives the
        // child's cancellation in onSettled. That lets the later final outcome still reach
        // onResultAvailableSubject after an early RecoverableError.
        fetchContentOperationWithErrorHandling.didFinishEvent().subscribe(subscriptionManager, (SCRATCHOperationResult<List<T>> operationResult) -> {
            try
            {
                if (operationResult.isSuccess())
                {
                    resultObservable.notifyEvent(operationResult.getSuccessValue());
                }
                else
                {
                    SCRATCHOperationError error;
                    if (operationResult.isCancelled() && url.isEmpty())
                    {
                        error = SCRATCHCancelledError.sharedInstance();
                    }
                    else
                    {
                        error = SCRATCHCollectionUtils.first(operationResult.getErrors());
                    }

                    resultObservable.dispatchOnError(error);
                }
            }
            catch (SCRATCHAlreadyCompletedException e)
            {
                // cannot happen
            }
            // Runs after both success and failure, resolving the signal inside any
            // RecoverableError already dispatched.
            onResultAvailableSubject.notifyEvent(SCRATCHNoContent.sharedInstance());
        });
        // Both subscriptions are registered before start so no outcome is missed. Adding the
        // operation to the caller's manager ties its lifetime to that manager.
        subscriptionManager.add(fetchContentOperationWithErrorHandling);
        fetchContentOperationWithErrorHandling.start();

        final AtomicReference<SCRATCHSubscriptionManager> childSubscriptionManagerAtomicReference = new AtomicReference<>(childSubscriptionManager);

        // The first value or error settles the promise. On settling, the child manager is taken
        // out of the reference and cancelled, which ends the retry subscription.
        return resultObservable.convert(SCRATCHPromise.<List<T>>fromFirst(childSubscriptionManager))
                .onSettled(() -> childSubscriptionManagerAtomicReference.getAndSet(null).cancel());
    }

    /**
     * A URL paired with its request headers: value0 is the URL and value1 the header map.
     */
    private static class HttpParamsFetchContentFromUrl extends SCRATCHPair<String, Map<String, String>>
    {
        public HttpParamsFetchContentFromUrl(String value0, Map<String, String> value1)
        {
            super(value0, value1);
        }

        public Map<String, String> headers()
        {
            return value1;
        }

        public String url()
        {
            return value0;
        }
    }

    /**
     * Dispatched in place of a final error while retries continue; holders of the error can wait
     * on recoverableErrorSignal for the real outcome.
     */
    public static class RecoverableError extends SCRATCHError
    {
        private final SCRATCHPromise<SCRATCHNoContent> onResultAvailableSignal;
        @SuppressWarnings("FieldCanBeLocal")
        private final SCRATCHOperationError originalError;

        public RecoverableError(SCRATCHPromise<SCRATCHNoContent> onResultAvailableSignal, SCRATCHOperationError originalError)
        {
            // Uses error code 1, and the message is the original error's message with a fixed
            // prefix.
            super(1, "Error fetching panel - " + originalError.getMessage());
            this.onResultAvailableSignal = onResultAvailableSignal;
            this.originalError = originalError;
        }

        /**
         * Resolves when the fetch finishes, whether it succeeds or fails.
         */
        public SCRATCHPromise<SCRATCHNoContent> recoverableErrorSignal()
        {
            return onResultAvailableSignal;
        }
    }
}
