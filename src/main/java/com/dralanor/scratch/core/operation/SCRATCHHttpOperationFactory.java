/*
 * Holds the shared settings that HTTP operations need: base URL, the three queues, the request
 * factory and the header provider. Chainable setters fill them in, and validateMandatoryParameters
 * checks the two that must be present.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;

public class SCRATCHHttpOperationFactory {
    protected String baseUrl = "";
    protected SCRATCHDispatchQueue dispatchQueue;
    protected SCRATCHNetworkQueue networkQueue;
    protected SCRATCHOperationQueue operationQueue;
    protected SCRATCHHttpRequestFactory httpRequestFactory;
    protected SCRATCHHttpHeaderProvider httpHeaderProvider;

    /**
     * Only the request factory and the operation queue are checked. A null base URL, dispatch
     * queue, network queue or header provider passes this check.
     */
    protected void validateMandatoryParameters() {
        Validate.notNull(httpRequestFactory, "The http request factory cannot be null");
        Validate.notNull(operationQueue, "The operation queue cannot be null");
    }

    /**
     * Every setter stores its value unchecked and returns this, so calls can be chained in any
     * order.
     */
    public SCRATCHHttpOperationFactory setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public SCRATCHHttpOperationFactory setDispatchQueue(SCRATCHDispatchQueue dispatchQueue) {
        this.dispatchQueue = dispatchQueue;
        return this;
    }

    public SCRATCHHttpOperationFactory setHttpHeaderProvider(SCRATCHHttpHeaderProvider httpHeaderProvider) {
        this.httpHeaderProvider = httpHeaderProvider;
        return this;
    }

    public SCRATCHHttpOperationFactory setHttpRequestFactory(SCRATCHHttpRequestFactory httpRequestFactory) {
        this.httpRequestFactory = httpRequestFactory;
        return this;
    }

    public SCRATCHHttpOperationFactory setNetworkQueue(SCRATCHNetworkQueue networkQueue) {
        this.networkQueue = networkQueue;
        return this;
    }

    public SCRATCHHttpOperationFactory setOperationQueue(SCRATCHOperationQueue operationQueue) {
        this.operationQueue = operationQueue;
        return this;
    }
}
