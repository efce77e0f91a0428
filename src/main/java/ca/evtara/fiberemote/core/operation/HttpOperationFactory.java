/*
 * Extends the operation factory with HTTP settings and produces HTTP operation builders whose
 * request paths have tokens resolved at request time. Fluent setters fill the fields, and
 * validateMandatoryParameters checks the required ones. newReadObjectListHttpOperation copies the
 * current settings into a builder. At build time that builder wraps the request parameter so that
 * getRequestPath runs the path through the token resolver, while every other request detail passes
 * through untouched.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.ticore.util.CoreString;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.List;
import java.util.Map;

public class HttpOperationFactory extends SimpleOperationFactory {
    protected SCRATCHHttpRequestFactory httpRequestFactory;
    protected CoreString baseUrl;
    protected HttpHeaderProvider headerProvider;

    protected SCRATCHNetworkQueue networkQueue;

    protected TokenResolver tokenResolver;

    @Override
    public HttpOperationFactory setOperationQueue(SCRATCHOperationQueue operationQueue) {
        // Casts the parent's return value so chained calls keep access to the HTTP-specific
        // setters below.
        return (HttpOperationFactory) super.setOperationQueue(operationQueue);
    }

    @Override
    public HttpOperationFactory setDispatchQueue(SCRATCHDispatchQueue dispatchQueue) {
        return (HttpOperationFactory) super.setDispatchQueue(dispatchQueue);
    }

    @Override
    protected void validateMandatoryParameters() {
        super.validateMandatoryParameters();
        // Header provider and network queue are not required here. Only base URL, token resolver
        // and request factory are.
        Validate.notNull(baseUrl);
        Validate.notNull(tokenResolver);
        Validate.notNull(httpRequestFactory);
    }

    /**
     *  This enable {tokens} to be replaced with values found in the token resolver.
     *  Those values should be found in the http request path.
     */
    public <T> SCRATCHHttpOperation.Builder.Setter_HttpRequestParameter<List<T>> newReadObjectListHttpOperation() {
        // The base URL string is read from the CoreString now, so a value change after this call
        // does not reach this builder. The returned builder sits at the step that expects the
        // request parameter.
        return new HttpOperationBuilderWithTokens<List<T>>(tokenResolver)
                .baseUrl(baseUrl.getValue())
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(headerProvider);
    }

    public HttpOperationFactory setBaseUrl(CoreString baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpOperationFactory setHttpHeaderProvider(HttpHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
        return this;
    }

    public HttpOperationFactory setHttpRequestFactory(SCRATCHHttpRequestFactory httpRequestFactory) {
        this.httpRequestFactory = httpRequestFactory;
        return this;
    }

    public HttpOperationFactory setNetworkQueue(SCRATCHNetworkQueue networkQueue) {
        this.networkQueue = networkQueue;
        return this;
    }

    public HttpOperationFactory setTokenResolver(TokenResolver tokenResolver) {
        this.tokenResolver = tokenResolver;
        return this;
    }

    /**
     * Decorator that rewrites only the request path. Method, headers, parameters and body come
     * straight from the wrapped parameter.
     */
    private static class HttpRequestParameterWithTokenResolver implements SCRATCHHttpRequestParameter {
        private final TokenResolver tokenResolver;
        private final SCRATCHHttpRequestParameter delegateHttpRequestParameter;

        private HttpRequestParameterWithTokenResolver(TokenResolver tokenResolver, SCRATCHHttpRequestParameter delegateHttpRequestParameter) {
            // Validate.notNull returns its argument, so a null resolver or parameter fails here,
            // at construction, rather than on first use.
            this.tokenResolver = Validate.notNull(tokenResolver);
            this.delegateHttpRequestParameter = Validate.notNull(delegateHttpRequestParameter);
        }

        @Override
        public String getRequestPath() {
            // Tokens are replaced on every call, so the resolver's values at the moment the path
            // is read are used, not those at build time.
            return tokenResolver.replaceTokens(delegateHttpRequestParameter.getRequestPath());
        }

        @Override
        public SCRATCHHttpMethod getHttpMethod() {
            return delegateHttpRequestParameter.getHttpMethod();
        }

        @Override
        public Map<String, String> getHeaders() {
            return delegateHttpRequestParameter.getHeaders();
        }

        @Override
        public Map<String, Object> getParameters() {
            return delegateHttpRequestParameter.getParameters();
        }

        @Override
        public SCRATCHHttpRequestBody getRequestBody() {
            return delegateHttpRequestParameter.getRequestBody();
        }
    }

    /**
     * Builder whose only change is to swap in the token-resolving parameter just before the normal
     * build.
     */
    private static class HttpOperationBuilderWithTokens<T> extends SCRATCHHttpOperation.Builder<T> {
        private final TokenResolver tokenResolver;

        private HttpOperationBuilderWithTokens(TokenResolver tokenResolver) {
            this.tokenResolver = tokenResolver;
        }

        @Override
        protected SCRATCHHttpOperation<T> doBuild() {
            // Must run before super.doBuild so the built operation receives the wrapped parameter.
            wrapHttpRequestParameterWithTokenResolver();
            return super.doBuild();
        }

        private void wrapHttpRequestParameterWithTokenResolver() {
            // Replaces the inherited builder field in place, wrapping whatever parameter the
            // caller set.
            httpRequestParameter = new HttpRequestParameterWithTokenResolver(tokenResolver, httpRequestParameter);
        }

    }
}
