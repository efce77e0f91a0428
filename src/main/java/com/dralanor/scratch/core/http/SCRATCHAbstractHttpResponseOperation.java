/*
 * Narrows the HTTP operation base by fixing the cache policy to USE_PROTOCOL_CACHE_POLICY, so
 * subclasses choose only the URL, queues, factory, header provider, timeout and redirect handling.
 */
package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public abstract class SCRATCHAbstractHttpResponseOperation<T> extends SCRATCHAbstractHttpOperation<T> {
    /**
     * Shorter form that follows redirects by default.
     */
    public SCRATCHAbstractHttpResponseOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, SCRATCHHttpHeaderProvider headerProvider, int httpTimeoutInSeconds) {
        this(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, httpTimeoutInSeconds, true);
    }

    /**
     * The cache policy is the same for both constructors; only followRedirects varies between
     * them.
     */
    public SCRATCHAbstractHttpResponseOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, SCRATCHHttpHeaderProvider headerProvider, int httpTimeoutInSeconds, boolean followRedirects) {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, httpTimeoutInSeconds, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, followRedirects);
    }
}
