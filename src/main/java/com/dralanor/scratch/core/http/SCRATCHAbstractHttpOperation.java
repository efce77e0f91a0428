/*
 * Runs one HTTP request as an asynchronous operation and turns its outcome into a typed operation
 * result. A run first obtains headers, from the header provider when one is set. It then builds
 * the request for the chosen method under the object's lock and executes it. The response goes to
 * a task on the operation queue that converts and dispatches the result. HTTP errors either start
 * a full new run when the header provider asks for a resend, or become a result; an error whose
 * status the mapper counts as success still goes through the normal converter. Cancellation is
 * checked between stages, and a cancelled result is dispatched only if no result has gone out yet.
 */
package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.SCRATCHObjectMappingException;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.debug.SCRATCHDebugId;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.http.errormapping.SCRATCHDefaultHttpErrorMappingStrategy;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHAbstractOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHJsonParserError;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.SCRATCHResponseConversionError;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SCRATCHAbstractHttpOperation<T> extends SCRATCHAbstractOperation<T> {
    /**
     * Built in preExecute and replaced on every run, including resends; null until headers have
     * arrived, which cancel() checks for.
     */
    protected SCRATCHHttpRequest httpRequest;
    protected SCRATCHHttpRequestFactory httpRequestFactory;
    protected String baseUrl;

    protected final SCRATCHHttpHeaderProvider headerProvider;
    protected int httpTimeoutInSeconds;
    protected SCRATCHHttpOperationCachePolicy cachePolicy;
    protected boolean streamResponseBody;
    protected final boolean followRedirects;

    protected SCRATCHHttpErrorMappingStrategy errorMappingStrategy;

    /**
     * Set only for successful responses, so that cancel() can also cancel the response being
     * converted.
     */
    protected SCRATCHCancellableHttpResponse cancelableHttpResponse;

    /**
     * Copy of the headers used for the latest request; also passed to the header provider when
     * deciding on a resend, and shown by toString, where it is null before the first headers
     * arrive.
     */
    private Map<String, String> requestHeaders;

    private final SCRATCHNetworkQueue networkQueue;

    /**
     * Decides which status codes count as success for both responses and errors; replaceable
     * through its setter.
     */
    private SCRATCHHttpStatusCodeToOperationResultStatusMapper httpStatusCodeToOperationResultStatusMapper = new SCRATCHSuccessHttpStatusCodeToSuccessOperationResultMapper();

    public SCRATCHAbstractHttpOperation(String baseUrl,
                                        SCRATCHNetworkQueue networkQueue,
                                        SCRATCHOperationQueue operationQueue,
                                        SCRATCHDispatchQueue dispatchQueue,
                                        SCRATCHHttpRequestFactory requestFactory,
                                        SCRATCHHttpHeaderProvider headerProvider,
                                        int httpTimeoutInSeconds,
                                        SCRATCHHttpOperationCachePolicy cachePolicy,
                                        boolean followRedirects) {
        super(operationQueue, dispatchQueue);

        errorMappingStrategy = new SCRATCHDefaultHttpErrorMappingStrategy();

        this.networkQueue = networkQueue;
        this.httpRequestFactory = requestFactory;
        this.baseUrl = baseUrl;
        this.headerProvider = headerProvider;
        this.httpTimeoutInSeconds = httpTimeoutInSeconds;
        this.cachePolicy = cachePolicy;
        this.followRedirects = followRedirects;
    }

    @Override
    public synchronized void start() {
        networkQueue.add(this);
    }

    @Override
    protected void internalRun() {
        // Cancellation is checked before headers are fetched, after they arrive, and after execute
        // returns; any check that finds the operation cancelled stops the run there.
        if (checkIfCancelledAndDispatchCancelledIfRequired()) {
            return;
        }

        preExecute(new Runnable() {
            @Override
            public void run() {
                if (checkIfCancelledAndDispatchCancelledIfRequired()) {
                    return;
                }

                doExecute();

                if (checkIfCancelledAndDispatchCancelledIfRequired()) {
                    return;
                }

                // Runs once doExecute has returned, that is after execute has been called, so it
                // cannot rely on the response having been handled.
                postExecute();
            }
        });
    }

    private boolean checkIfCancelledAndDispatchCancelledIfRequired() {
        boolean cancelled = isCancelledField.get();
        if (cancelled) {
            // Guarded by resultDispatched so that the repeated checks within one run skip
            // dispatching once a result has gone out.
            if (!resultDispatched.get()) {
                dispatchResult(createCancelledOperationResult());
            }
        }
        return cancelled;
    }

    protected void postExecute() {

    }

    protected void doExecute() {
        class ExecuteCallback implements SCRATCHHttpRequestCallback, SCRATCHDebugId {
            @Override
            public void didReceiveResponse(SCRATCHHttpResponse response) {
                handleResponse(response);
            }

            @Override
            public void didReceiveError(SCRATCHHttpError error) {
                // When the header provider says the error can be handled by resending, the whole
                // run restarts through internalRun, fetching headers again and building a new
                // request; this repeats for as long as the provider keeps returning true.
                if (shouldResendRequestOnHttpError(httpRequest.getUrl(), error, requestHeaders)) {
                    internalRun();
                } else {
                    handleError(error);
                }
            }

            @Override
            public String getDebugId() {
                return "ExecuteCallback@" + getClass().getName() + ".URL:" + baseUrl;
            }
        }
        httpRequest.execute(new ExecuteCallback());
    }

    protected void handleResponse(final SCRATCHHttpResponse response) {
        class HandleResponseTask implements SCRATCHQueueTask, SCRATCHDebugId {
            @Override
            public void run() {
                // Conversion happens on the operation queue, not on the thread that delivered the
                // response; a cancellation that lands before the task runs yields a cancelled
                // result instead of converting the body.
                SCRATCHOperationResult<T> result = (isCancelled()) ? createCancelledOperationResult() : getOperationResult(response);
                dispatchResult(result);
            }

            @Override
            public SCRATCHQueueTaskPriority getPriority() {
                return priority;
            }

            @Override
            public String getDebugId(){
                return "HandleResponseTask@" + SCRATCHAbstractHttpOperation.this.getClass().getName() + ".URL:" + baseUrl;
            }
        }
        operationQueue.add(new HandleResponseTask());
    }

    protected void handleError(SCRATCHHttpError error) {
        // An error whose code the status mapper counts as success is still converted as a normal
        // response through an adapter; only other codes go through the error mapping strategy, and
        // its list of errors is dispatched.
        if (responseIsSuccessful(error.getHttpCode())) {
            dispatchResult(convertInvalidHttpResponseToSuccessfulOperationResult(error));
        } else {
            dispatchOperationResultWithErrors(errorMappingStrategy.mapErrors(error));
        }
    }

    private SCRATCHOperationResult<T> convertInvalidHttpResponseToSuccessfulOperationResult(SCRATCHHttpError error) {
        // The adapter exposes only the error's code and body, so converters must not depend on
        // response headers or a body stream here.
        SCRATCHHttpResponse httpResponse = new HttpResponseFromHttpError(error);
        try {
            return convertHttpResponseToOperationResult(httpResponse);
        } catch (SCRATCHJsonParserException jsonParserException) {
            return createJsonParserErrorResult(jsonParserException);
        } catch (SCRATCHObjectMappingException mappingException) {
            // Same two failure paths as getOperationResult: a JSON parse failure becomes a parser
            // error result, and an object mapping failure becomes a conversion error whose message
            // names the request URL, method and status.
            String message = buildExceptionMessageFromResponse(httpResponse);
            return createResponseConvertionErrorResult(new SCRATCHHttpResponseConvertionRuntimeException(message, mappingException));
        }
    }

    protected boolean shouldResendRequestOnHttpError(String url, SCRATCHHttpError error, Map<String, String> headers) {
        // With no header provider, errors are never resent; the provider receives the mutable
        // header copy that was used for the request.
        return headerProvider != null && headerProvider.processHttpError(url, error.getHttpCode(), error.getBody(), headers);
    }

    protected void preExecute(final Runnable internalRunCallback) {
        // Computed once and used both for fetching headers and for building the request, so both
        // see the same address.
        final String url = getRequestUrl();
        final SCRATCHAbstractHttpOperation<T> finalThis = this;
        getHeaders(url, new HeaderReceivedCallback() {
            @Override
            public void onReceivedHeaders(Map<String, String> headers) {
                if (checkIfCancelledAndDispatchCancelledIfRequired()) {
                    return;
                }

                // Built under the same lock as start() and cancel(), so cancel() sees either no
                // request or a fully assigned one.
                synchronized (finalThis) {
                    // Copied so that the map handed over by the provider is never the one given to
                    // the request factory.
                    requestHeaders = new HashMap<String, String>(headers);
                    switch (getMethod()) {
                        case GET:
                            // Only GET passes followRedirects; GET and HEAD take no body, and HEAD
                            // also omits streamResponseBody.
                            httpRequest = httpRequestFactory.createNewGetRequest(url, getParameters(), requestHeaders, httpTimeoutInSeconds, cachePolicy, streamResponseBody, followRedirects);
                            break;
                        case POST:
                            httpRequest = httpRequestFactory.createNewPostRequest(url, getParameters(), requestHeaders, getRequestBody(), httpTimeoutInSeconds, cachePolicy, streamResponseBody);
                            break;
                        case PUT:
                            httpRequest = httpRequestFactory.createNewPutRequest(url, getParameters(), requestHeaders, getRequestBody(), httpTimeoutInSeconds, cachePolicy, streamResponseBody);
                            break;
                        case PATCH:
                            httpRequest = httpRequestFactory.createNewPatchRequest(url, getParameters(), requestHeaders, getRequestBody(), httpTimeoutInSeconds, cachePolicy, streamResponseBody);
                            break;
                        case DELETE:
                            httpRequest = httpRequestFactory.createNewDeleteRequest(url, getParameters(), requestHeaders, getRequestBody(), httpTimeoutInSeconds, cachePolicy, streamResponseBody);
                            break;
                        case HEAD:
                            httpRequest = httpRequestFactory.createNewHeadRequest(url, getParameters(), requestHeaders, httpTimeoutInSeconds, cachePolicy);
                            break;
                    }
                }
                // Continues on the thread that received the headers; when they come from the
                // provider, that is a task on the operation queue.
                internalRunCallback.run();
            }

            @Override
            public void onFetchHeadersError(List<SCRATCHOperationError> errors) {
                // A header failure ends the run with the provider's errors, with no request built
                // and no cancellation check.
                SCRATCHOperationResult<T> operationResult = createEmptyOperationResult();
                operationResult.initializeWithErrors(errors);
                dispatchResult(operationResult);
            }
        });
    }

    protected void getHeaders(String requestPath, final HeaderReceivedCallback headerReceivedCallback) {
        if (headerProvider != null) {
            headerProvider.fetchHeaders(requestPath, getParameters(), new SCRATCHHttpHeaderProvider.HeadersReadyCallback() {
                @Override
                public void onHeadersReceived(final Map<String, String> headers) {
                    // Headers come back through the operation queue at the operation's priority,
                    // while a fetch error goes straight to the callback on whichever thread the
                    // provider used.
                    operationQueue.add(new SCRATCHQueueTask() {
                        @Override
                        public void run() {
                            headerReceivedCallback.onReceivedHeaders(headers);
                        }

                        @Override
                        public SCRATCHQueueTaskPriority getPriority() {
                            return priority;
                        }
                    });
                }

                @Override
                public void onFetchHeadersError(List<SCRATCHOperationError> errors) {
                    headerReceivedCallback.onFetchHeadersError(errors);
                }
            });
        } else {
            // Without a provider, the callback runs at once on the caller's thread with an empty
            // map.
            headerReceivedCallback.onReceivedHeaders(Collections.<String, String>emptyMap());
        }
    }

    protected abstract String getRequestPath();

    /**
     * Called separately for header fetching, request building and toString, so an override should
     * return the same parameters on every call; the default returns a new empty map each time.
     */
    protected Map<String, Object> getParameters() {
        return new HashMap<String, Object>();
    }

    /**
     * Null means no body; only POST, PUT, PATCH and DELETE requests ask for it.
     */
    protected SCRATCHHttpRequestBody getRequestBody() {
        return null;
    }

    private String getRequestUrl() {
        String path = getRequestPath();
        // A path judged relative is appended to the base URL, so base "X" with path "/items" gives
        // "X/items"; any other path is used as it stands and the base URL is ignored.
        return SCRATCHUrlUtils.isRelativeUrl(path) ? SCRATCHStringUtils.defaultString(baseUrl) + path : path;
    }

    protected SCRATCHHttpMethod getMethod() {
        return SCRATCHHttpMethod.GET;
    }

    protected SCRATCHOperationResult<T> getOperationResult(SCRATCHHttpResponse response) {
        boolean responseIsSuccessful = responseIsSuccessful(response.getStatusCode());
        try {
            if (responseIsSuccessful) {
                // Stored before conversion so that cancel() can also cancel this response.
                cancelableHttpResponse = new SCRATCHCancellableHttpResponse(response);
                return convertHttpResponseToOperationResult(cancelableHttpResponse);
            } else {
                return convertInvalidHttpResponseToOperationResult(response.getStatusCode(), response);
            }
        } catch (SCRATCHJsonParserException jsonParserException) {
            return createJsonParserErrorResult(jsonParserException);
        } catch (SCRATCHObjectMappingException mappingException) {
            String message = buildExceptionMessageFromResponse(response);
            return createResponseConvertionErrorResult(new SCRATCHHttpResponseConvertionRuntimeException(message, mappingException));
        }
    }

    private boolean responseIsSuccessful(int statusCode) {
        // Success means the mapper returns SUCCESS; every other status counts as failure.
        return httpStatusCodeToOperationResultStatusMapper.mapStatusCode(statusCode) == SCRATCHOperationResult.Status.SUCCESS;
    }

    private String buildExceptionMessageFromResponse(SCRATCHHttpResponse response) {
        // Reads httpRequest, which has been built by the time any response or error is handled.
        return "Error while converting http response.\n" +
                "HttpRequestUrl: " + httpRequest.getUrl() + "\n" +
                "HttpRequestMethod: " + httpRequest.getMethod() + "\n" +
                "ResponseStatusCode: " + response.getStatusCode();
    }

    protected abstract SCRATCHOperationResult<T> convertHttpResponseToOperationResult(SCRATCHHttpResponse response);

    protected SCRATCHOperationResult<T> convertInvalidHttpResponseToOperationResult(int httpStatusCode, SCRATCHHttpResponse response) {
        // Default failure result: a single error carrying the status code and raw body; subclasses
        // can override it to read service-specific error bodies.
        SCRATCHOperationResult<T> operationResult = createEmptyOperationResult();
        operationResult.initializeWithSingleError(new SCRATCHError(httpStatusCode, response.getBody()));
        return operationResult;
    }

    @Override
    public synchronized void cancel() {
        // httpRequest is null until headers have arrived, so an early cancel has no request to
        // stop and relies on the cancellation checks later in the run.
        if (httpRequest != null) {
            httpRequest.cancel();
        }
        SCRATCHCancelableUtil.safeCancel(cancelableHttpResponse);
        super.cancel();
    }


    public void setErrorMappingStrategy(SCRATCHHttpErrorMappingStrategy errorMappingStrategy) {
        // Rejects null, so handleError always has a strategy to call.
        Validate.notNull(errorMappingStrategy);
        this.errorMappingStrategy = errorMappingStrategy;
    }

    protected SCRATCHOperationResult<T> createJsonParserErrorResult(SCRATCHJsonParserException jsonParserException) {
        SCRATCHOperationResult<T> operationResult = createEmptyOperationResult();
        operationResult.initializeWithSingleError(new SCRATCHJsonParserError(jsonParserException));
        return operationResult;
    }

    protected SCRATCHOperationResult<T> createResponseConvertionErrorResult(SCRATCHHttpResponseConvertionRuntimeException httpResponseConvertionRuntimeException) {
        SCRATCHOperationResult<T> operationResult = createEmptyOperationResult();
        operationResult.initializeWithSingleError(new SCRATCHResponseConversionError(httpResponseConvertionRuntimeException));
        return operationResult;
    }

    @Override
    public String toString() {
        return "SCRATCHAbstractHttpOperation{" +
                "method=" + getMethod() +
                ", url='" + getRequestUrl() + '\'' +
                ", parameters='" + getParameters() + '\'' +
                ", headers='" + requestHeaders + '\'' +
                '}';
    }

    public void setHttpStatusCodeToOperationResultStatusMapper(SCRATCHHttpStatusCodeToOperationResultStatusMapper httpStatusCodeToOperationResultStatusMapper) {
        // Affects both uses of responseIsSuccessful, deciding which responses and which errors
        // reach the subclass converter.
        this.httpStatusCodeToOperationResultStatusMapper = httpStatusCodeToOperationResultStatusMapper;
    }

    /**
     * Adapts an HTTP error to the response interface so that an error with a success-mapped status
     * can be converted like a response; it has no headers, returns "" from getHeader for every
     * name, reports an UNKNOWN source and has no body stream.
     */
    private static class HttpResponseFromHttpError implements SCRATCHHttpResponse {
        private final SCRATCHHttpError error;

        private HttpResponseFromHttpError(SCRATCHHttpError error) {
            this.error = error;
        }

        @Override
        public int getStatusCode() {
            return error.getHttpCode();
        }

        @Override
        public Map<String, String> getHeaders() {
            return Collections.emptyMap();
        }

        @Override
        public String getHeader(String name) {
            return "";
        }

        @Override
        public String getBody() {
            return error.getBody();
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            return error.getJsonBody();
        }

        @Override
        public ResponseSource getSource() {
            return ResponseSource.UNKNOWN;
        }

        @Override
        public InputStream getBodyData() {
            return null;
        }
    }

    /**
     * Receives the outcome of getHeaders: either the headers to send, or the errors that end the
     * run.
     */
    public interface HeaderReceivedCallback {
        void onReceivedHeaders(Map<String, String> headers);
        void onFetchHeadersError(List<SCRATCHOperationError> errors);
    }
}
