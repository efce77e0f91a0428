/*
 * Builds one HTTP operation from a request parameter object and a response mapper, on top of
 * SCRATCHAbstractHttpOperation, which uses the overridden hooks. Each request-side hook reads from
 * the single SCRATCHHttpRequestParameter: getRequestPath, getMethod, getParameters,
 * getRequestBody, and getHeaders, which merges in the header provider's headers. Once the response
 * arrives, convertHttpResponseToOperationResult passes it through the response mapper and wraps
 * the mapped value in a SCRATCHOperationResultResponse. The nested Builder is a chain of stage
 * classes that all write into one Builder instance. Its build() calls the private constructor,
 * which chains to the public one.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpStatusCodeToOperationResultStatusMapper;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpOperation to perform network operations
 *
 * This class is the defaut implementation of the SCRATCHAbstractHttpOperation class. It leverages
 * the SCRATCHHttpResponseMapper interface to do the mapping of the result.
 *
 * The class can be instantiated directly, but it is often better to use the nested Builder class to
 * make the process more fluent. Example :
 *
 * SCRATCHHttpOperation<LaunchesResponse> operation = SCRATCHHttpOperation.<LaunchesResponse>builder()
 *      .baseUrl("https://api.spacexdata.com/v2").networkQueue(networkQueue).operationQueue(operationQueue).dispatchQueue(dispatchQueue)
 *      .httpRequestFactory(httpRequestFactory).httpHeaderProvider(httpHeaderProvider).httpRequestParameter(httpRequestParameter)
 *      .httpJsonResponseMapper(listLaunchesResponseMapper)
 *      .build();
 */
public class SCRATCHHttpOperation<T> extends SCRATCHAbstractHttpOperation<T> {
    /**
     * The Builder starts from this policy and uses it unless httpCachePolicy is called.
     */
    public static final SCRATCHHttpOperationCachePolicy DEFAULT_CACHE_POLICY = SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY;

    /**
     * Every request hook below reads from this one object, so changing what it returns changes the
     * request itself.
     */
    private final SCRATCHHttpRequestParameter httpRequestParameter;
    /**
     * May be null, in which case convertHttpResponseToOperationResult produces a result holding a
     * null value instead of calling a mapper.
     */
    private SCRATCHHttpResponseMapper<T> httpResponseMapper;

    /**
     * Sends the transport settings to the base class, then keeps the request parameter and mapper
     * for the hooks below.
     */
    public SCRATCHHttpOperation(
            final String baseUrl,
            final SCRATCHNetworkQueue networkQueue,
            final SCRATCHOperationQueue operationQueue,
            final SCRATCHDispatchQueue dispatchQueue,
            final SCRATCHHttpRequestFactory httpRequestFactory,
            final SCRATCHHttpHeaderProvider httpHeaderProvider,
            final SCRATCHHttpRequestParameter httpRequestParameter,
            final SCRATCHHttpResponseMapper<T> httpResponseMapper,
            final SCRATCHHttpErrorMappingStrategy scratchHttpErrorMappingStrategy,
            final int httpTimeoutInSeconds,
            final SCRATCHHttpOperationCachePolicy scratchHttpOperationCachePolicy,
            final boolean shouldFollowRedirects
    ) {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, httpTimeoutInSeconds, scratchHttpOperationCachePolicy, shouldFollowRedirects);

        this.httpRequestParameter = httpRequestParameter;
        this.httpResponseMapper = httpResponseMapper;

        // With a null strategy setErrorMappingStrategy is never called, so the base class keeps
        // whatever strategy it already has.
        if (scratchHttpErrorMappingStrategy != null) {
            this.setErrorMappingStrategy(scratchHttpErrorMappingStrategy);
        }
    }

    /**
     * Called only from Builder.doBuild, and adds the optional status-code mapper on top of the
     * public constructor.
     */
    private SCRATCHHttpOperation(
            final String baseUrl,
            final SCRATCHNetworkQueue networkQueue,
            final SCRATCHOperationQueue operationQueue,
            final SCRATCHDispatchQueue dispatchQueue,
            final SCRATCHHttpRequestFactory httpRequestFactory,
            final SCRATCHHttpHeaderProvider httpHeaderProvider,
            final SCRATCHHttpRequestParameter httpRequestParameter,
            final SCRATCHHttpResponseMapper<T> httpResponseMapper,
            final SCRATCHHttpStatusCodeToOperationResultStatusMapper scratchHttpStatusCodeToOperationResultStatusMapper,
            final SCRATCHHttpErrorMappingStrategy scratchHttpErrorMappingStrategy,
            final int httpTimeoutInSeconds,
            final SCRATCHHttpOperationCachePolicy scratchHttpOperationCachePolicy,
            final boolean shouldFollowRedirects
    ) {
        // The delegated constructor runs fully first, so the status-code mapper is applied after
        // the error strategy.
        this(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, httpRequestParameter, httpResponseMapper, scratchHttpErrorMappingStrategy, httpTimeoutInSeconds, scratchHttpOperationCachePolicy, shouldFollowRedirects);

        if (scratchHttpStatusCodeToOperationResultStatusMapper != null) {
            this.setHttpStatusCodeToOperationResultStatusMapper(scratchHttpStatusCodeToOperationResultStatusMapper);
        }
    }

    @Override
    protected String getRequestPath() {
        return this.httpRequestParameter.getRequestPath();
    }

    @Override
    protected SCRATCHHttpMethod getMethod() {
        // Converts between the two enum types by constant name, so Enum.valueOf throws
        // IllegalArgumentException if the parameter's method has no SCRATCHHttpMethod constant
        // with the same name.
        return SCRATCHHttpMethod.valueOf(this.httpRequestParameter.getHttpMethod().name());
    }

    @Override
    protected void getHeaders(String requestPath, final HeaderReceivedCallback callback) {
        // Without a provider the request gets only the request parameter's own headers.
        if (headerProvider != null) {
            // The provider gets the same request path and parameter map as the request, so it can
            // compute headers such as signatures from them. It answers through exactly one of the
            // two callbacks below.
            headerProvider.fetchHeaders(requestPath, getParameters(), new SCRATCHHttpHeaderProvider.HeadersReadyCallback() {
                @Override
                public void onHeadersReceived(final Map<String, String> providedHttpHeaders) {
                    // A new map is used so that neither source map is changed by the merge.
                    final Map<String, String> headers = new HashMap<>();
                    headers.putAll(providedHttpHeaders);
                    // Request parameter headers are put last, so they overwrite provider headers
                    // with the same key. For example, provider {Accept: a, X: 1} plus parameter
                    // {X: 2} gives {Accept: a, X: 2}.
                    headers.putAll(httpRequestParameter.getHeaders());

                    callback.onReceivedHeaders(headers);
                }

                @Override
                public void onFetchHeadersError(final List<SCRATCHOperationError> errors) {
                    // Provider errors are passed through as they are, and no headers are delivered
                    // in that case.
                    callback.onFetchHeadersError(errors);
                }
            });
        } else {
            // Copying into a HashMap gives the callback a map of its own, separate from the
            // request parameter's map.
            callback.onReceivedHeaders(new HashMap<>(httpRequestParameter.getHeaders()));
        }
    }

    @Override
    protected Map<String, Object> getParameters() {
        return this.httpRequestParameter.getParameters();
    }

    @Override
    protected SCRATCHOperationResult<T> convertHttpResponseToOperationResult(SCRATCHHttpResponse httpResponse) {
        T successValue = null;

        if (httpResponseMapper != null) {
            successValue = httpResponseMapper.mapObject(httpResponse);
        }

        // The value is null when no mapper was set or when the mapper itself returned null.
        return new SCRATCHOperationResultResponse<>(successValue);
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody() {
        return this.httpRequestParameter.getRequestBody();
    }

    @Override
    protected SCRATCHOperationResult<T> createEmptyOperationResult() {
        // Returns a result built with no value and no errors, for the base class to fill in.
        return new SCRATCHOperationResultResponse<>();
    }

    /**
     * Lets a mapper that only understands JSON be used where a full-response mapper is required.
     * Builder.httpJsonResponseMapper wraps its argument in this adapter.
     */
    public static class HttpJsonResponseMapperAdapter<T> implements SCRATCHHttpResponseMapper<T> {
        private final SCRATCHHttpJsonResponseMapper<T> httpJsonResponseMapper;

        public HttpJsonResponseMapperAdapter(SCRATCHHttpJsonResponseMapper<T> reponseMapperAdapter) {
            this.httpJsonResponseMapper = reponseMapperAdapter;
        }

        @Override
        public T mapObject(SCRATCHHttpResponse httpResponse) {
            // Only the response's JSON body reaches the wrapped mapper, so status and headers are
            // not visible to it.
            return httpJsonResponseMapper.mapObject(httpResponse.getJsonBody());
        }
    }

    /**
     * Builder class for the Http Operation
     *
     * @param <T> The operation type
     */
    public static class Builder<T> {
        protected SCRATCHDispatchQueue dispatchQueue;
        protected SCRATCHNetworkQueue networkQueue;
        protected SCRATCHOperationQueue operationQueue;

        protected String baseUrl;

        protected SCRATCHHttpRequestFactory httpRequestFactory;
        protected SCRATCHHttpHeaderProvider httpHeaderProvider;
        protected SCRATCHHttpRequestParameter httpRequestParameter;
        protected SCRATCHHttpResponseMapper<T> httpResponseMapper;
        protected SCRATCHHttpErrorMappingStrategy errorMappingStrategy;
        protected SCRATCHHttpStatusCodeToOperationResultStatusMapper httpStatusCodeToOperationResultStatusMapper;
        /**
         * Default timeout of 30 seconds, used when optionalHttpTimeoutInSeconds is not called.
         */
        protected int httpTimeoutInSeconds = 30;
        protected SCRATCHHttpOperationCachePolicy cachePolicy = DEFAULT_CACHE_POLICY;
        /**
         * No stage in the chain sets this field, so operations built through the Builder always
         * pass true for following redirects.
         */
        private boolean followRedirects = true;

        /**
         * Each Setter_ stage holds the same Builder and exposes only the next required setter.
         * This makes the compiler enforce the call order, and a stage cannot be skipped.
         */
        public static class Setter_OperationQueue<T> {
            private final Builder<T> builder;

            public Setter_OperationQueue(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_DispatchQueue<T> operationQueue(SCRATCHOperationQueue operationQueue) {
                builder.operationQueue = operationQueue;
                return new Setter_DispatchQueue<>(builder);
            }
        }

        public static class Setter_NetworkQueue<T> {
            private final Builder<T> builder;

            public Setter_NetworkQueue(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_OperationQueue<T> networkQueue(SCRATCHNetworkQueue networkQueue) {
                builder.networkQueue = networkQueue;
                return new Setter_OperationQueue<>(builder);
            }
        }

        public static class Setter_DispatchQueue<T> {
            private final Builder<T> builder;

            public Setter_DispatchQueue(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_HttpRequestFactory<T> dispatchQueue(SCRATCHDispatchQueue dispatchQueue) {
                builder.dispatchQueue = dispatchQueue;
                return new Setter_HttpRequestFactory<>(builder);
            }
        }

        public static class Setter_HttpRequestFactory<T> {
            private final Builder<T> builder;

            public Setter_HttpRequestFactory(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_HttpHeaderProvider<T> httpRequestFactory(SCRATCHHttpRequestFactory httpRequestFactory) {
                builder.httpRequestFactory = httpRequestFactory;
                return new Setter_HttpHeaderProvider<>(builder);
            }
        }

        public static class Setter_HttpHeaderProvider<T> {
            private final Builder<T> builder;

            public Setter_HttpHeaderProvider(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_HttpRequestParameter<T> httpHeaderProvider(SCRATCHHttpHeaderProvider httpHeaderProvider) {
                builder.httpHeaderProvider = httpHeaderProvider;
                return new Setter_HttpRequestParameter<>(builder);
            }
        }

        public static class Setter_HttpRequestParameter<T> {
            private final Builder<T> builder;

            public Setter_HttpRequestParameter(Builder<T> builder) {
                this.builder = builder;
            }

            public Setter_ResponseMapper<T> httpRequestParameter(SCRATCHHttpRequestParameter httpRequestParameter) {
                builder.httpRequestParameter = httpRequestParameter;
                return new Setter_ResponseMapper<>(builder);
            }
        }

        public static class Setter_ResponseMapper<T> {
            private final Builder<T> builder;

            public Setter_ResponseMapper(Builder<T> builder) {
                this.builder = builder;
            }

            /**
             * Both mapper setters write the same field and both lead to the optional stage, so
             * exactly one mapper is chosen per chain.
             */
            public Setter_OptionalValue<T> httpJsonResponseMapper(SCRATCHHttpJsonResponseMapper<T> httpJsonResponseMapper) {
                builder.httpResponseMapper = new HttpJsonResponseMapperAdapter<>(httpJsonResponseMapper);
                return new Setter_OptionalValue<>(builder);
            }

            public Setter_OptionalValue<T> httpResponseMapper(SCRATCHHttpResponseMapper<T> httpResponseMapper) {
                builder.httpResponseMapper = httpResponseMapper;
                return new Setter_OptionalValue<>(builder);
            }
        }

        public static class Setter_OptionalValue<T> {
            private final Builder<T> builder;

            public Setter_OptionalValue(Builder<T> builder) {
                this.builder = builder;
            }

            /**
             * Each optional setter returns this stage, so it can be called any number of times in
             * any order, and the last value wins. A null status mapper or error strategy makes the
             * constructor skip its setter.
             */
            public Setter_OptionalValue<T> optionalHttpStatusCodeToOperationResultStatusMapper(SCRATCHHttpStatusCodeToOperationResultStatusMapper httpStatusCodeToOperationResultStatusMapper) {
                builder.httpStatusCodeToOperationResultStatusMapper = httpStatusCodeToOperationResultStatusMapper;
                return this;
            }

            public Setter_OptionalValue<T> optionalErrorMappingStrategy(SCRATCHHttpErrorMappingStrategy errorMappingStrategy) {
                builder.errorMappingStrategy = errorMappingStrategy;
                return this;
            }

            /**
             * The value is stored without a range check and passed to the base class unchanged.
             */
            public Setter_OptionalValue<T> optionalHttpTimeoutInSeconds(int httpTimeoutInSeconds) {
                builder.httpTimeoutInSeconds = httpTimeoutInSeconds;
                return this;
            }

            /**
             * Unlike the status mapper and error strategy, a null here is passed to the base class
             * as it is instead of being skipped.
             */
            public Setter_OptionalValue<T> httpCachePolicy(SCRATCHHttpOperationCachePolicy cachePolicy) {
                builder.cachePolicy = cachePolicy;
                return this;
            }

            /**
             * Delegates to doBuild, which is protected so that a Builder subclass can return a
             * different operation.
             */
            public SCRATCHHttpOperation<T> build() {
                return builder.doBuild();
            }
        }

        /**
         * Entry point of the chain. The full order is baseUrl, networkQueue, operationQueue,
         * dispatchQueue, httpRequestFactory, httpHeaderProvider, httpRequestParameter, a response
         * mapper, then optional values and build. None of these setters checks for null.
         */
        public Setter_NetworkQueue<T> baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return new Setter_NetworkQueue<>(this);
        }

        protected SCRATCHHttpOperation<T> doBuild() {
            // The arguments follow the private constructor's order, with the status-code mapper
            // placed before the error strategy.
            return new SCRATCHHttpOperation<>(
                    baseUrl,
                    networkQueue,
                    operationQueue,
                    dispatchQueue,
                    httpRequestFactory,
                    httpHeaderProvider,
                    httpRequestParameter,
                    httpResponseMapper,
                    httpStatusCodeToOperationResultStatusMapper,
                    errorMappingStrategy,
                    httpTimeoutInSeconds,
                    cachePolicy,
                    followRedirects
            );
        }
    }

    /**
     * Factory method to get a new builder
     *
     * @param <T> The operation type
     * @return A new Builder
     */
    public static <T> Builder<T> builder() {
        // Each call returns a fresh Builder with the default timeout and cache policy, and the
        // only setter it exposes is baseUrl.
        return new Builder<>();
    }
}
