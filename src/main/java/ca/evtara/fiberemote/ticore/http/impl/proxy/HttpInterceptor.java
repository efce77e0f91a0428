/*
 * Defines the contract for request interceptors and the value types they pass along. An
 * interceptor receives a Request and a Chain; it may return its own promise or call Chain.proceed
 * to hand a request to the next interceptor, and it can alter the request or the resulting
 * Response on the way. The Mutable classes let an interceptor copy a request, response or error
 * with from and change selected fields through chained setters. ScratchResponseAdapter and
 * HttpRequestPromiseError adapt library HTTP types into the Response and promise-error forms used
 * here.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public interface HttpInterceptor {

    /**
     * Implementations either produce a response themselves or call chain.proceed, passing the
     * request they want the rest of the chain to see.
     */
    SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager);

    interface Chain {

        SCRATCHPromise<Response> proceed(Request request, SCRATCHSubscriptionManager subscriptionManager);
    }

    interface Request {

        SCRATCHHttpOperationCachePolicy getCachePolicy();

        Map<String, String> getHeaders();

        String getHttpMethod();

        Map<String, Object> getParameters();

        SCRATCHHttpRequestBody getRequestBody();

        boolean getShouldFollowRedirects();

        boolean getShouldStreamResponseBody();

        SCRATCHDuration getTimeout();

        String getUrl();
    }

    class MutableRequest implements Request {

        /**
         * Defaults for a request built directly rather than through from: a 30-second timeout, the
         * protocol cache policy, empty header and parameter maps, an empty URL and method, no body
         * and both flags false.
         */
        private SCRATCHHttpRequestBody requestBody;
        private boolean shouldFollowRedirects;
        private boolean shouldStreamResponseBody;
        private SCRATCHDuration timeout = SCRATCHDuration.ofSeconds(30);
        private SCRATCHHttpOperationCachePolicy cachePolicy = SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY;
        private Map<String, String> headers = Collections.emptyMap();
        private String url = "";
        private String httpMethod = "";
        private Map<String, Object> parameters = Collections.emptyMap();

        /**
         * Assigns each value the source's getters return and does not copy the header or parameter
         * maps itself.
         */
        public static MutableRequest from(Request sourceRequest) {
            MutableRequest mutableRequest = new MutableRequest();
            mutableRequest.httpMethod = sourceRequest.getHttpMethod();
            mutableRequest.url = sourceRequest.getUrl();
            mutableRequest.headers = sourceRequest.getHeaders();
            mutableRequest.requestBody = sourceRequest.getRequestBody();
            mutableRequest.cachePolicy = sourceRequest.getCachePolicy();
            mutableRequest.parameters = sourceRequest.getParameters();
            mutableRequest.shouldFollowRedirects = sourceRequest.getShouldFollowRedirects();
            mutableRequest.shouldStreamResponseBody = sourceRequest.getShouldStreamResponseBody();
            mutableRequest.timeout = sourceRequest.getTimeout();
            return mutableRequest;
        }

        public MutableRequest parameters(Map<String, Object> parameters) {
            // unmodifiableMap wraps rather than copies, so later changes the caller makes to the
            // passed map still show through, while code reading getParameters cannot change it.
            this.parameters = Collections.unmodifiableMap(parameters);
            return this;
        }

        public MutableRequest headers(Map<String, String> headers) {
            this.headers = Collections.unmodifiableMap(headers);
            return this;
        }

        public MutableRequest cachePolicy(SCRATCHHttpOperationCachePolicy cachePolicy) {
            this.cachePolicy = cachePolicy;
            return this;
        }

        @Override
        public SCRATCHHttpOperationCachePolicy getCachePolicy() {
            return cachePolicy;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public String getHttpMethod() {
            return httpMethod;
        }

        @Override
        public Map<String, Object> getParameters() {
            return parameters;
        }

        @Override
        public SCRATCHHttpRequestBody getRequestBody() {
            return requestBody;
        }

        @Override
        public boolean getShouldFollowRedirects() {
            return shouldFollowRedirects;
        }

        @Override
        public boolean getShouldStreamResponseBody() {
            return shouldStreamResponseBody;
        }

        @Override
        public SCRATCHDuration getTimeout() {
            return timeout;
        }

        @Override
        public String getUrl() {
            return url;
        }

        public MutableRequest httpMethod(String httpMethod) {
            this.httpMethod = httpMethod;
            return this;
        }

        public MutableRequest requestBody(SCRATCHHttpRequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public MutableRequest shouldFollowRedirects(boolean shouldFollowRedirects) {
            this.shouldFollowRedirects = shouldFollowRedirects;
            return this;
        }

        public MutableRequest shouldStreamResponseBody(boolean shouldStreamResponseBody) {
            this.shouldStreamResponseBody = shouldStreamResponseBody;
            return this;
        }

        public MutableRequest timeout(SCRATCHDuration timeout) {
            this.timeout = timeout;
            return this;
        }

        public MutableRequest url(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Adds nothing to SCRATCHHttpResponse; it gives interceptor code a response type of its own.
     */
    interface Response extends SCRATCHHttpResponse {

    }

    class MutableResponse implements Response {

        private InputStream bodyData;
        private Response bodyDelegate;
        private Map<String, String> headers;
        private SCRATCHJsonRootNode jsonBody;
        private int statusCode;
        private String stringBody;
        private ResponseSource source = ResponseSource.UNKNOWN;

        /**
         * Copies status, headers and source, but keeps the whole source response as the body
         * delegate, so body reads go to it until stringBody replaces the body.
         */
        public static MutableResponse from(Response sourceResponse) {
            MutableResponse mutableResponse = new MutableResponse();

            mutableResponse.statusCode = sourceResponse.getStatusCode();
            mutableResponse.headers = sourceResponse.getHeaders();
            mutableResponse.source = sourceResponse.getSource();

            mutableResponse.bodyDelegate = sourceResponse;

            return mutableResponse;
        }

        @Override
        public String getHeader(String headerName) {
            // headers is set only by from, so on a response built with the no-arg constructor this
            // map is null.
            return Validate.notNull(headers).get(headerName);
        }

        @Override
        public String getBody() {
            // Body sources are tried in a fixed order: delegate, then string, then JSON rendered
            // with toString; with none set the result is null.
            if (bodyDelegate != null) {
                return bodyDelegate.getBody();
            } else if (stringBody != null) {
                return stringBody;
            } else if (jsonBody != null) {
                return jsonBody.toString();
            }
            return null;
        }

        @Override
        public InputStream getBodyData() {
            if (bodyDelegate != null) {
                return bodyDelegate.getBodyData();
            }
            return bodyData;
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            // Without a delegate, a string body is parsed on the first call and cached in
            // jsonBody, so later calls return the same node without parsing again.
            if (bodyDelegate != null) {
                return bodyDelegate.getJsonBody();
            } else if (jsonBody != null) {
                return jsonBody;
            } else if (stringBody != null) {
                this.jsonBody = SCRATCHConfiguration.createNewJsonParser().parse(stringBody);
            }
            return jsonBody;
        }

        public MutableResponse stringBody(String stringBody) {
            // Clearing first means a string body is never shadowed by the delegate or by a JSON
            // node parsed from an earlier string.
            clearBodyFields();
            this.stringBody = stringBody;
            return this;
        }

        private void clearBodyFields() {
            this.bodyDelegate = null;
            this.stringBody = null;
            this.bodyData = null;
            this.jsonBody = null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public ResponseSource getSource() {
            return source;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Only status and body have setters; headers and source keep what from copied or their
         * defaults.
         */
        public MutableResponse statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }
    }

    /**
     * Exposes a library SCRATCHHttpResponse as a Response by forwarding every call to the wrapped
     * object unchanged.
     */
    class ScratchResponseAdapter implements Response {

        private final SCRATCHHttpResponse delegate;

        public ScratchResponseAdapter(SCRATCHHttpResponse delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getStatusCode() {
            return delegate.getStatusCode();
        }

        @Override
        public String getHeader(String headerName) {
            return delegate.getHeader(headerName);
        }

        @Override
        public Map<String, String> getHeaders() {
            return delegate.getHeaders();
        }

        @Override
        public String getBody() {
            return delegate.getBody();
        }

        @Override
        public InputStream getBodyData() {
            return delegate.getBodyData();
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            return delegate.getJsonBody();
        }

        @Override
        public ResponseSource getSource() {
            return delegate.getSource();
        }
    }

    /**
     * Error counterpart of MutableResponse: from copies code, message and headers and keeps the
     * source as body delegate, while a fresh instance starts with code 0, empty headers and no
     * body or message.
     */
    class MutableHttpError implements SCRATCHHttpError {

        private SCRATCHHttpError bodyDelegate;

        private SCRATCHJsonRootNode jsonBody;
        private int statusCode;
        private String stringBody;
        private Map<String, String> headers = Collections.emptyMap();
        private String message;

        public static MutableHttpError from(SCRATCHHttpError source) {
            MutableHttpError mutableHttpError = new MutableHttpError();

            mutableHttpError.statusCode = source.getHttpCode();
            mutableHttpError.message = source.getMessage();
            mutableHttpError.headers = source.getHeaders();

            mutableHttpError.bodyDelegate = source;

            return mutableHttpError;
        }

        @Override
        public String getBody() {
            if (bodyDelegate != null) {
                return bodyDelegate.getBody();
            } else if (stringBody != null) {
                return stringBody;
            } else if (jsonBody != null) {
                return jsonBody.toString();
            }
            return null;
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            if (bodyDelegate != null) {
                return bodyDelegate.getJsonBody();
            } else if (jsonBody != null) {
                return jsonBody;
            } else if (stringBody != null) {
                // Same parse-once-and-cache behaviour as MutableResponse.getJsonBody, applied to
                // the string body.
                this.jsonBody = SCRATCHConfiguration.createNewJsonParser().parse(stringBody);
            }
            return jsonBody;
        }

        public MutableHttpError stringBody(String stringBody) {
            // There is no byte body here, so clearing resets only the delegate, string and JSON
            // sources.
            clearBodyFields();
            this.stringBody = stringBody;
            return this;
        }

        private void clearBodyFields() {
            this.bodyDelegate = null;
            this.stringBody = null;
            this.jsonBody = null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        public int getHttpCode() {
            return statusCode;
        }

        @Override
        public String getMessage() {
            return message;
        }

        public MutableHttpError httpCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public MutableHttpError message(String message) {
            this.message = message;
            return this;
        }
    }

    class HttpRequestPromiseError implements SCRATCHOperationError {

        private final SCRATCHHttpError httpError;

        /**
         * Same as calling the constructor; the error is held by reference and read again on every
         * call.
         */
        public static HttpRequestPromiseError forError(SCRATCHHttpError httpError) {
            return new HttpRequestPromiseError(httpError);
        }

        public HttpRequestPromiseError(SCRATCHHttpError httpError) {
            this.httpError = httpError;
        }

        @Override
        public int getCode() {
            return httpError.getHttpCode();
        }

        @Override
        public String getMessage() {
            String message = httpError.getMessage();
            // A non-blank message is returned as is; otherwise the text is built from code,
            // message and body, so code 404, an empty message and body "x" give "Code: 404  -
            // Body: x".
            if (SCRATCHStringUtils.isNotBlank(message)) {
                return message;
            }
            return "Code: " + httpError.getHttpCode() + " " + httpError.getMessage() + " - Body: " + httpError.getBody();
        }

        public Map<String, String> getHeaders() {
            return httpError.getHeaders();
        }

        @Override
        public String toString() {
            // Reads code, message and body from the wrapped error each time, so an error backed by
            // a delegate fetches its body from it again.
            return "HttpRequestPromiseError{" +
                    "httpCode=" + httpError.getHttpCode() +
                    ", message='" + httpError.getMessage() + '\'' +
                    ", body='" + httpError.getBody() + '\'' +
                    '}';
        }

        @Override
        public String getDomain() {
            // Every instance reports the same domain, "HTTP", whatever its code.
            return "HTTP";
        }

        public SCRATCHHttpError getHttpError() {
            return httpError;
        }

    }
}
