/*
 * Adapts SCRATCH HTTP requests onto a Kompat request factory, and adapts the Kompat results back
 * into SCRATCH types. Each create method only stores its arguments in a request object. No network
 * work starts until execute runs. Execute converts the body and cache policy, asks the Kompat
 * factory for a promise on the request's own coroutine scope, and routes the outcome to the
 * callback. A completed response that is not flagged as an error becomes a SCRATCH response, one
 * flagged as an error becomes an HTTP error that keeps its status, and a rejected promise becomes
 * an error with code -1 and an empty JSON body.
 */
package com.dralanor.scratch.core.http.ktor;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.KompatHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.KompatHttpRequestFactory;
import com.dralanor.scratch.core.http.KompatHttpRequestFactoryImpl;
import com.dralanor.scratch.core.http.KompatHttpRequestLogLevel;
import com.dralanor.scratch.core.http.KompatHttpRequestLogger;
import com.dralanor.scratch.core.http.KompatHttpResponse;
import com.dralanor.scratch.core.http.KtorHttpRequestBody;
import com.dralanor.scratch.core.http.KtorHttpRequestBodyByteArray;
import com.dralanor.scratch.core.http.KtorHttpRequestBodyEmpty;
import com.dralanor.scratch.core.http.KtorHttpRequestBodyString;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.io.SCRATCHByteArrayStreamWrapper;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.KompatCoroutineScope;
import com.dralanor.scratch.kompat.KompatCoroutineScopeKt;
import com.dralanor.scratch.kompat.KompatPromise;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Holds no state besides the single Kompat factory it wraps, so every request built here shares
 * that factory's logger and log level.
 */
public class SCRATCHKtorHttpRequestFactory implements SCRATCHHttpRequestFactory {

    /**
     * The body conversion returns this single instance whenever the SCRATCH body is null, so POST,
     * PUT, PATCH and DELETE requests without a body all share it.
     */
    private static final KtorHttpRequestBodyEmpty EMPTY_BODY = new KtorHttpRequestBodyEmpty();
    /**
     * Set once by the private constructor; the static create method is the only way to build this
     * class.
     */
    private final KompatHttpRequestFactory factory;

    private SCRATCHKtorHttpRequestFactory(KompatHttpRequestFactory factory) {
        this.factory = factory;
    }

    /**
     * Builds the wrapped Kompat implementation at INFO log level through the given logger; callers
     * cannot choose a different level here.
     */
    public static SCRATCHKtorHttpRequestFactory create(KompatHttpRequestLogger logger) {
        return new SCRATCHKtorHttpRequestFactory(new KompatHttpRequestFactoryImpl(logger, KompatHttpRequestLogLevel.INFO));
    }

    @Override
    public SCRATCHHttpRequest createNewGetRequest(String path, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, boolean followRedirects) {
        // Nothing is sent here: the returned request keeps the arguments and calls the Kompat
        // factory only when its execute method runs.
        return new KompatNewGetRequest(path, parameters, headers, timeoutInSeconds, cachePolicy, streamResponseBody, followRedirects, factory);
    }

    @Override
    public SCRATCHHttpRequest createNewPostRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody) {
        // Follows the same deferred pattern as GET; the SCRATCH body is stored as given and
        // converted inside execute, and no redirect flag is taken because the request object fixes
        // it to true.
        return new KompatNewPostRequest(path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, factory);
    }

    @Override
    public SCRATCHHttpRequest createNewPutRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy,  boolean streamResponseBody) {
        return new KompatNewPutRequest(path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, factory);
    }

    @Override
    public SCRATCHHttpRequest createNewPatchRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy,  boolean streamResponseBody) {
        return new KompatNewPatchRequest(path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, factory);
    }

    @Override
    public SCRATCHHttpRequest createNewDeleteRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy,  boolean streamResponseBody) {
        return new KompatNewDeleteRequest(path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, factory);
    }

    @Override
    public SCRATCHHttpRequest createNewHeadRequest(String path, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy) {
        // HEAD takes neither a body nor a streaming choice; the request object stores false for
        // streaming and true for redirects in its base class.
        return new KompatNewHeadRequest(path, parameters, headers, timeoutInSeconds, cachePolicy, factory);
    }

    /**
     * Base for the six method-specific requests. It keeps the arguments unchanged, owns one
     * coroutine scope per instance, and leaves execute to subclasses, which hand their Kompat
     * promise to executeRequestCallback.
     */
    private abstract static class KompatHttpRequest implements SCRATCHHttpRequest {
        /**
         * The field initializer runs for each instance, so every request object gets its own
         * scope, and all calls started by that object's execute methods run on it.
         */
        protected final KompatCoroutineScope kompatCoroutineScope = KompatCoroutineScopeKt.createKompatCoroutineScope();
        /**
         * Fixed by each subclass constructor to its verb string and reported as-is by getMethod.
         */
        private final String method;
        protected final String path;
        protected final Map<String, Object> parameters;
        protected final Map<String, String> headers;
        /**
         * Null for GET and HEAD; the body-carrying subclasses convert it on every execute, where
         * null maps to the shared empty body.
         */
        protected final SCRATCHHttpRequestBody requestBody;
        protected final int timeoutInSeconds;
        /**
         * Converted only at execute time, not at construction, so an unsupported or null policy
         * surfaces as an exception thrown from execute.
         */
        protected final SCRATCHHttpOperationCachePolicy cachePolicy;
        protected final boolean streamResponseBody;
        /**
         * Only GET lets the caller choose this value; every other subclass constructor stores
         * true.
         */
        protected final boolean followRedirects;
        protected final KompatHttpRequestFactory ktorFactory;

        public KompatHttpRequest(String method, String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, boolean followRedirects, KompatHttpRequestFactory ktorFactory) {
            this.method = method;
            this.path = path;
            this.parameters = parameters;
            this.headers = headers;
            this.requestBody = requestBody;
            this.timeoutInSeconds = timeoutInSeconds;
            this.cachePolicy = cachePolicy;
            this.streamResponseBody = streamResponseBody;
            this.followRedirects = followRedirects;
            this.ktorFactory = ktorFactory;
        }

        @Override
        public void cancel() {
            // Cancels the whole scope rather than one call, so it reaches every call that any
            // execute on this object started.
            kompatCoroutineScope.cancel();
        }

        /**
         * Exactly one callback method runs per promise outcome. A fulfilled promise with a
         * response not flagged as an error goes to didReceiveResponse, a fulfilled one with an
         * error-flagged response goes to didReceiveError, and a rejection goes to didReceiveError
         * wrapping the operation error.
         */
        protected void executeRequestCallback(SCRATCHHttpRequestCallback callback, KompatPromise<KompatHttpResponse> ktorPromise) {
            ktorPromise.then(
                    response -> {
                        // The isError flag decides the branch; the status code is not checked
                        // here. For example, a response flagged as an error with status 404
                        // reaches the caller as an error whose getHttpCode returns 404.
                        if (!response.isError()) {
                            callback.didReceiveResponse(new KompatToScratchHttpResponse(response));
                        } else {
                            callback.didReceiveError(new KompatToScratchHttpError(response));
                        }
                    },
                    e -> callback.didReceiveError(new KompatHttpError(e))
            );
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public String getUrl() {
            // Returns the path exactly as given; the query parameters are kept separately and are
            // not appended to it.
            return path;
        }
    }

    private static class KompatNewGetRequest extends KompatHttpRequest {
        public KompatNewGetRequest(String path, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, boolean followRedirects, KompatHttpRequestFactory ktorFactory) {
            super("GET", path, parameters, headers, null, timeoutInSeconds, cachePolicy, streamResponseBody, followRedirects, ktorFactory);
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            // The Kompat request is created here, not in the constructor. Each execute() call
            // therefore starts a new network call on this request's scope. Content encoding stays
            // on, as it is for the other methods.
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewGetRequest(kompatCoroutineScope, path, parameters, headers, timeoutInSeconds, convertCachePolicyToKompat(cachePolicy), true, followRedirects)
            );
        }
    }

    private static class KompatNewPostRequest extends KompatHttpRequest {
        public KompatNewPostRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, KompatHttpRequestFactory ktorFactory) {
            // The SCRATCH call takes no redirect choice for this method, so true is stored and
            // passed to the factory.
            super("POST", path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, true, ktorFactory);
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            // The body is converted synchronously inside execute before the Kompat call. An
            // InputStream body is therefore read here, and a read failure is thrown out of execute
            // as a RuntimeException instead of reaching the callback.
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewPostRequest(kompatCoroutineScope, path, parameters, headers, convertSCRATCHRequestBodyToKompat(requestBody), timeoutInSeconds, convertCachePolicyToKompat(cachePolicy), followRedirects)
            );
        }
    }

    private static class KompatNewPutRequest extends KompatHttpRequest {
        public KompatNewPutRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, KompatHttpRequestFactory ktorFactory) {
            super("PUT", path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, true, ktorFactory);
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewPutRequest(kompatCoroutineScope, path, parameters, headers, convertSCRATCHRequestBodyToKompat(requestBody), timeoutInSeconds, convertCachePolicyToKompat(cachePolicy), followRedirects)
            );
        }
    }

    private static class KompatNewPatchRequest extends KompatHttpRequest {
        public KompatNewPatchRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, KompatHttpRequestFactory ktorFactory) {
            super("PATCH", path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, true, ktorFactory );
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewPatchRequest(kompatCoroutineScope, path, parameters, headers, convertSCRATCHRequestBodyToKompat(requestBody), timeoutInSeconds, convertCachePolicyToKompat(cachePolicy), followRedirects)
            );
        }
    }

    private static class KompatNewDeleteRequest extends KompatHttpRequest {
        public KompatNewDeleteRequest(String path, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseBody, KompatHttpRequestFactory ktorFactory) {
            super("DELETE", path, parameters, headers, requestBody, timeoutInSeconds, cachePolicy, streamResponseBody, true, ktorFactory);
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            // Unlike HEAD, DELETE carries a converted body, which is the shared empty body when
            // none was given.
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewDeleteRequest(kompatCoroutineScope, path, parameters, headers, convertSCRATCHRequestBodyToKompat(requestBody), timeoutInSeconds, convertCachePolicyToKompat(cachePolicy), followRedirects)
            );
        }
    }

    private static class KompatNewHeadRequest extends KompatHttpRequest {
        public KompatNewHeadRequest(String path, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, KompatHttpRequestFactory ktorFactory) {
            // The stored streaming and redirect values are never passed on, because the HEAD
            // factory call in execute takes neither.
            super("HEAD", path, parameters, headers, null, timeoutInSeconds, cachePolicy, false, true, ktorFactory);
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {
            executeRequestCallback(
                    callback,
                    ktorFactory.createNewHeadRequest(kompatCoroutineScope, path, parameters, headers, timeoutInSeconds, convertCachePolicyToKompat(cachePolicy))
            );
        }
    }

    /**
     * Maps a SCRATCH body to a Kompat body in three cases: null gives the shared empty body, an
     * InputStream original is read fully into a byte array, and anything else is sent in its
     * string form with its content type.
     */
    private static KtorHttpRequestBody convertSCRATCHRequestBodyToKompat(SCRATCHHttpRequestBody requestBody) {
        if (requestBody == null) {
            return EMPTY_BODY;
        }

        Object originalRequestBody = requestBody.getOriginalRequestBody();
        // The type of the original object decides the branch, not the content type, so a
        // stream-backed body marked as text still takes the byte-array path.
        if (originalRequestBody instanceof InputStream) {
            try {
                return getKtorHttpRequestBodyByteArray(requestBody, (InputStream) originalRequestBody);
            } catch (IOException e) {
                // Wraps the checked IOException so the conversion can be called from execute,
                // which declares no checked exceptions.
                throw new RuntimeException("Exception when converting InputStream type SCRATCHHttpRequestBody to kompat", e);
            }
        }

        // For originals that are not streams, the text comes from getBodyAsString and is paired
        // with the SCRATCH content type.
        return new KtorHttpRequestBodyString(requestBody.getBodyAsString(), requestBody.getRequestContentType());
    }

    private static KtorHttpRequestBodyByteArray getKtorHttpRequestBodyByteArray(SCRATCHHttpRequestBody requestBody, InputStream originalRequestBody) throws IOException {
        SCRATCHByteArrayStreamWrapper scratchByteArrayStreamWrapper = new SCRATCHByteArrayStreamWrapper(originalRequestBody);
        // The content type is fixed at construction, and the bytes are attached afterwards through
        // initByteArray; the body is returned only after both steps.
        KtorHttpRequestBodyByteArray requestBodyByteArray = new KtorHttpRequestBodyByteArray(requestBody.getRequestContentType());
        requestBodyByteArray.initByteArray(scratchByteArrayStreamWrapper.getBytes());
        return requestBodyByteArray;
    }

    private static KompatHttpOperationCachePolicy convertCachePolicyToKompat(SCRATCHHttpOperationCachePolicy cachePolicy) {
        // Translates the three known policies one-to-one by name. Any other SCRATCH constant
        // throws a RuntimeException naming it, and a null policy fails with NullPointerException
        // at the switch.
        switch (cachePolicy) {
            case USE_PROTOCOL_CACHE_POLICY: return KompatHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY;
            case RELOAD_IGNORING_CACHE_DATA: return KompatHttpOperationCachePolicy.RELOAD_IGNORING_CACHE_DATA;
            case FORCE_NETWORK: return KompatHttpOperationCachePolicy.FORCE_NETWORK;
            default: throw new RuntimeException("uncaught case: " + cachePolicy);
        }
    }

    /**
     * A thin view over a Kompat response that was not flagged as an error; every getter reads
     * through to that response at call time.
     */
    private static class KompatToScratchHttpResponse implements SCRATCHHttpResponse {
        private final KompatHttpResponse ktorResponse;

        public KompatToScratchHttpResponse(KompatHttpResponse ktorResponse) {
            this.ktorResponse = ktorResponse;
        }

        @Override
        public int getStatusCode() {
            return ktorResponse.getStatusCode();
        }

        @Override
        public String getHeader(String name) {
            return ktorResponse.getHeader(name);
        }

        @Override
        public Map<String, String> getHeaders() {
            return ktorResponse.getHeaders();
        }

        @Override
        public String getBody() {
            return ktorResponse.getBody();
        }

        @Override
        public InputStream getBodyData() {
            // Wraps the returned byte array in a new stream on each call, so every call starts
            // reading at the first byte.
            byte[] bodyData = ktorResponse.getBodyData();
            return new ByteArrayInputStream(bodyData);
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            // Uses a new parser for each call. When parse returns null, the result of parsing "{}"
            // is returned instead, so callers get an empty object node rather than null unless
            // that second parse also returns null.
            SCRATCHJsonRootNode jsonRootNode = SCRATCHConfiguration.createNewJsonParser().parse(ktorResponse.getBody());
            return jsonRootNode != null ? jsonRootNode : SCRATCHConfiguration.createNewJsonParser().parse("{}");
        }

        @Override
        public ResponseSource getSource() {
            // Always reports NETWORK, whatever cache policy the request used.
            return ResponseSource.NETWORK;
        }
    }

    /**
     * An error view over a Kompat response flagged as an error; it keeps that response's status
     * code, message, headers and body.
     */
    private static class KompatToScratchHttpError implements SCRATCHHttpError {
        private final KompatHttpResponse error;

        public KompatToScratchHttpError(KompatHttpResponse error) {
            this.error = error;
        }

        @Override
        public int getHttpCode() {
            return error.getStatusCode();
        }

        @Override
        public String getMessage() {
            return error.getMessage();
        }

        @Override
        public Map<String, String> getHeaders() {
            return error.getHeaders();
        }

        @Override
        public String getBody() {
            return error.getBody();
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            SCRATCHJsonRootNode jsonRootNode = SCRATCHConfiguration.createNewJsonParser().parse(error.getBody());

            // Uses the same empty-object fallback as the response view, so an unparsable error
            // body still yields a node.
            return jsonRootNode != null ? jsonRootNode : SCRATCHConfiguration.createNewJsonParser().parse("{}");
        }
    }

    /**
     * Built for a rejected promise, where no HTTP response exists; the only real data it carries
     * is the operation error's message.
     */
    private static class KompatHttpError implements SCRATCHHttpError {
        private final SCRATCHOperationError error;

        KompatHttpError(SCRATCHOperationError error) {

            this.error = error;
        }

        @Override
        public String getMessage() {
            return error.getMessage();
        }

        @Override
        public Map<String, String> getHeaders() {
            // There are no response headers here, so an empty immutable map is returned.
            return Collections.emptyMap();
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            // Parses the fixed body from getBody, so the result is always whatever the parser
            // yields for an empty JSON object.
            return SCRATCHConfiguration.createNewJsonParser().parse(getBody());
        }

        @Override
        public String getBody() {
            return "{}";
        }

        @Override
        public int getHttpCode() {
            // The value -1 marks that no HTTP status was received. For example, a caller that
            // tests getHttpCode() >= 400 will not count this as a server error.
            return -1;
        }
    }
}
