/*
 * Serves JSON-mapped objects fetched over HTTP, backed by one process-wide cache keyed by the
 * final request URL. Callers use Factory.createNew, which waits for the first
 * SessionConfiguration, formats the URL with it, and then either answers from the cache or builds
 * an HTTP operation. A cached entry younger than five minutes is returned as is. Between five
 * minutes and one hour it is returned while a background request refreshes it, and older entries
 * are ignored and fetched again. Every successful mapping, foreground or background, writes its
 * object back into the shared cache.
 */
package ca.evtara.fiberemote.core.vod.fetch;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.SessionHttpRequestInterceptorUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.HttpMappedJsonObjectCache;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Map;

public class HttpFetchObjectListOperation
{
    // Total number of items to keep in the cache
    private static final int JSON_CACHE_LIMIT = 64;

    // If the cache entry is older than this delay, it's not returned in the onSuccess part of the operation
    private static final SCRATCHDuration CACHE_EXPIRATION_DELAY = SCRATCHDuration.ofHours(1);

    // If the cache entry is older than this delay, refetch the data over the network to populate the cache
    private static final SCRATCHDuration CACHE_REFRESH_DELAY = SCRATCHDuration.ofMinutes(5);

    /**
     * Static, so all Factory instances and all result types share these 64 slots. Keys are
     * formatted URLs only, so two requests that differ only in their extra headers read and write
     * the same entry.
     */
    private static final HttpMappedJsonObjectCache jsonCache = new HttpMappedJsonObjectCache(JSON_CACHE_LIMIT);

    /**
     * Factory to create a simple http operation
     */
    public static class Factory
    {
        /**
         * Passed to promiseToOperation in the public createNew, tying the converted operations to
         * this factory.
         */
        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(1, 1);
        private final SCRATCHNetworkQueue networkQueue;
        private final SCRATCHOperationQueue operationQueue;
        private final SCRATCHDispatchQueue dispatchQueue;
        private final SCRATCHHttpRequestFactory httpRequestFactory;
        private final HttpHeaderProvider headerProvider;
        private final TokenResolver tokenResolver;
        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

        public Factory(SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue,
                       SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, TokenResolver tokenResolver,
                       SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable)
        {
            this.networkQueue = networkQueue;
            this.operationQueue = operationQueue;
            this.dispatchQueue = dispatchQueue;
            this.httpRequestFactory = httpRequestFactory;
            this.headerProvider = headerProvider;
            this.tokenResolver = tokenResolver;
            this.sessionConfigurationObservable = sessionConfigurationObservable;
        }


        /**
         * Takes the first session configuration the observable offers, builds the per-session
         * operation with it, runs that operation as a promise, and turns the promise back into an
         * operation for the caller. The URL may still contain tokens, because formatting happens
         * only once the configuration is known.
         */
        public <T> SCRATCHOperation<T> createNew(final String url, final Map<String, String> additionalHeaders, final SCRATCHHttpJsonResponseMapper<T> jsonMapper)
        {
            return sessionConfigurationObservable.convert(SCRATCHPromise.<SessionConfiguration>fromFirst())
                    .onSuccessReturn(new SCRATCHFunction<SessionConfiguration, SCRATCHPromise<T>>()
                    {
                        @Override
                        public SCRATCHPromise<T> apply(SessionConfiguration value)
                        {
                            return HttpFetchObjectListOperation.Factory.this
                                    .<T>createNew(url, additionalHeaders, jsonMapper, value)
                                    .convert(SCRATCHPromiseHelpers.<T>operationToPromise());
                        }
                    })
                    .convertPromise(SCRATCHPromiseHelpers.<T>promiseToOperation(subscriptionManager));
        }

        @SuppressWarnings("unchecked")
        private <T> SCRATCHOperation<T> createNew(final String url, final Map<String, String> additionalHeaders,
                                                  final SCRATCHHttpJsonResponseMapper<T> mapper, SessionConfiguration sessionConfiguration)
        {
            // Tokens are replaced before session formatting, and the result serves as both the
            // request URL and the cache key, so both steps must run in this order for lookups and
            // stores to match.
            final String formattedUrl = SessionHttpRequestInterceptorUtils.getFormattedUrl(tokenResolver.replaceTokens(url), sessionConfiguration);

            final HttpMappedJsonObjectCache.Entry cacheEntry = jsonCache.getAdapter().get(formattedUrl);
            // Worked ages: an entry 3 minutes old passes this check and skips the refresh below,
            // and one 20 minutes old passes and triggers a refresh. One 90 minutes old fails, so
            // the code falls through to a network request. An age of exactly one hour still counts
            // as usable.
            if (cacheEntry != null && cacheEntry.getAge().toMillis() <= CACHE_EXPIRATION_DELAY.toMillis())
            {
                // If the cache is old and eligible for refresh initiate an async operation to
                // update the cache. The current result will returned and the updated data will
                // be available on the next call to this operation.
                if (cacheEntry.getAge().toMillis() > CACHE_REFRESH_DELAY.toMillis())
                {
                    // operation is started in background; no need to keep a reference to it
                    HttpFetchObjectListOperation.Factory.this
                            .<T>createHttpOperation(formattedUrl, additionalHeaders, mapper)
                            .start();
                }

                // Create a SCRATCHShallowOperation to provide the result of this function
                // as a shallow operation provides a success result with no "real" execution.
                final SCRATCHShallowOperation<T> result = new SCRATCHShallowOperation<T>();
                // The unchecked cast relies on the object stored under this URL having come from a
                // mapper of the same type T.
                result.dispatchSuccess((T) cacheEntry.getObject());

                return result;
            }

            // With no cached entry, or one past the expiration delay, the caller gets a fresh HTTP
            // operation that this method does not start, and whose mapping will repopulate the
            // cache.
            return HttpFetchObjectListOperation.Factory.this.<T>createHttpOperation(formattedUrl, additionalHeaders, mapper);
        }

        private <T> SCRATCHOperation<T> createHttpOperation(final String url,
                                                            final Map<String, String> additionalHeaders,
                                                            final SCRATCHHttpJsonResponseMapper<T> mapper)
        {
            // The base URL is empty because the request path returned below is already the
            // complete formatted URL.
            return new SCRATCHHttpOperation.Builder<T>()
                    .baseUrl("")
                    .networkQueue(networkQueue)
                    .operationQueue(operationQueue)
                    .dispatchQueue(dispatchQueue)
                    .httpRequestFactory(httpRequestFactory)
                    .httpHeaderProvider(headerProvider)
                    .httpRequestParameter(new SCRATCHAbstractHTTPRequestParameter()
                    {
                        @Override
                        public String getRequestPath()
                        {
                            return url;
                        }

                        @Override
                        public Map<String, String> getHeaders()
                        {
                            return additionalHeaders;
                        }
                    })
                    .httpJsonResponseMapper(new SCRATCHHttpJsonResponseMapper<T>()
                    {
                        @Override
                        public T mapObject(SCRATCHJsonRootNode node)
                        {
                            // Read the results to a POJO to cache it
                            final T value = mapper.mapObject(node);
                            // Storing inside the mapper updates the cache whenever a response maps
                            // successfully, including background refreshes whose operation nobody
                            // observes. A mapper that throws never reaches this put, so the
                            // previous entry stays.
                            jsonCache.getAdapter().put(url, value);
                            // we keep the typed object as a result
                            return value;
                        }
                    })
                    .build();
        }
    }

}
