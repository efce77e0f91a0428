/*
 * Runs one HTTP request as an asynchronous operation and turns the reply into a typed result.
 * start() puts the operation on the network queue. internalRun then goes through preExecute, which
 * fetches headers and builds the request for getMethod(); then doExecute, which sends it; then
 * postExecute. A cancellation check sits before each step. A response goes through handleResponse
 * to getOperationResult, which checks Content-Type, splits on 2xx and converts the JSON body. An
 * error either restarts the whole sequence from internalRun, when shouldResendRequestOnHttpError
 * says so, or becomes an error result. Subclasses must supply getRequestPath and
 * convertHttpResponseToOperationResult.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.json.map.ErrorJsonMapper;
import ca.evtara.fiberemote.core.operation.AbstractOperation;
import ca.evtara.fiberemote.core.operation.OperationResult;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.http.SCRATCHAbstractHttpOperation;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseConvertionRuntimeException;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHJsonParserError;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractHttpOperation<T extends OperationResult> extends AbstractOperation<T>
{
    private final HttpHeaderProvider headerProvider;
    protected final TokenResolver tokenResolver;
    /**
     * Passed unchanged to every factory call. It stays 0 unless a subclass assigns it.
     */
    protected int connectionTimeoutInSeconds;
    /**
     * Copy of the headers used for the most recent request. It is handed to
     * shouldResendRequestOnHttpError when that request fails.
     */
    private Map<String, String> requestHeaders;
    /**
     * Replaced each time preExecute builds a request, including on every resend. It is written
     * under the lock on this, the same lock cancel() holds.
     */
    protected SCRATCHHttpRequest httpRequest;
    protected final SCRATCHNetworkQueue networkQueue;
    protected SCRATCHHttpRequestFactory httpRequestFactory;
    protected String baseUrl;


    public AbstractHttpOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, TokenResolver tokenResolver)
    {
        super(operationQueue, dispatchQueue);
        this.networkQueue = networkQueue;
        this.httpRequestFactory = httpRequestFactory;
        this.baseUrl = baseUrl;
        this.headerProvider = headerProvider;
        this.tokenResolver = tokenResolver;
    }

    @Override
    public synchronized void start()
    {
        // Only enqueues the operation. The request itself starts from internalRun.
        networkQueue.add(this);
    }

    @Override
    protected void internalRun()
    {
        // Cancellation is checked before fetching headers, again once headers arrive, and again
        // before postExecute, so a cancel at any of these points stops the sequence.
        if (!checkIfCancelledAndDispatchCancelledIfRequired())
        {
            preExecute(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!checkIfCancelledAndDispatchCancelledIfRequired())
                    {
                        doExecute();
                        if (!checkIfCancelledAndDispatchCancelledIfRequired())
                        {
                            postExecute();
                        }
                    }
                }
            });
        }
    }

    /**
     * The resultDispatched guard makes sure a cancelled result is dispatched at most once, even if
     * several checks see the cancellation. Callers stop their work when this returns true.
     */
    private boolean checkIfCancelledAndDispatchCancelledIfRequired()
    {
        boolean cancelled = isCancelled();
        if (cancelled && !resultDispatched)
        {
            dispatchResult(createCancelledOperationResult());
        }
        return cancelled;
    }

    protected void doExecute()
    {
        httpRequest.execute(new SCRATCHHttpRequestCallback()
        {
            @Override
            public void didReceiveResponse(SCRATCHHttpResponse httpResponse)
            {
                handleResponse(httpResponse);
            }

            @Override
            public void didReceiveError(final SCRATCHHttpError error)
            {
                // A resend restarts from internalRun. Headers are fetched again, which lets the
                // provider supply new credentials, and a new request object is built. The headers
                // passed here are those of the failed request.
                if (shouldResendRequestOnHttpError(httpRequest.getUrl(), error, requestHeaders))
                {
                    internalRun();
                }
                else{
                    // handleError, or a subclass override of it, may throw. A JSON parser
                    // exception becomes an error result. Any other RuntimeException is rethrown
                    // wrapped by convertExceptionToOperationResultInError, with only the generic
                    // message because the response is null.
                    try {
                        handleError(error);
                    } catch (RuntimeException exception) {
                        final T result = convertExceptionToOperationResultInError(exception, null);
                        dispatchResult(result);
                    }
                }
            }
        });
    }

    protected void handleResponse(SCRATCHHttpResponse response)
    {
        // Checks again because the response can arrive after cancel() was called.
        dispatchResult(isCancelled() ? createCancelledOperationResult() : getOperationResult(response));
    }

    protected void handleError(SCRATCHHttpError error)
    {
        final T result = createEmptyOperationResult();
        // Builds a single Error from the HTTP code, the message and the raw body. The error body
        // is not parsed here.
        final Error operationError = new Error(error.getHttpCode(), error.getMessage(), error.getBody());
        result.initializeWithErrors(TiCollectionsUtils.<Error>listOf(operationError));
        dispatchResult(result);
    }


    protected void getHeaders(String url, final SCRATCHAbstractHttpOperation.HeaderReceivedCallback callback)
    {
        // Without a provider, the callback runs at once on the current thread with no headers.
        if (headerProvider != null)
        {
            headerProvider.fetchHeaders(url, Collections.<String, Object>emptyMap(), new SCRATCHHttpHeaderProvider.HeadersReadyCallback()
            {
                @Override
                public void onHeadersReceived(final Map<String, String> headerProviderHeaders)
                {
                    // Headers that arrive are handed back through the operation queue at this
                    // operation's priority, so request building continues on that queue. Fetch
                    // errors below are forwarded directly, without this hop.
                    operationQueue.add(new SCRATCHQueueTask()
                    {
                        @Override
                        public void run()
                        {
                            callback.onReceivedHeaders(headerProviderHeaders);
                        }

                        @Override
                        public SCRATCHQueueTaskPriority getPriority()
                        {
                            return priority;
                        }
                    });
                }

                @Override
                public void onFetchHeadersError(final List<SCRATCHOperationError> errors)
                {
                    callback.onFetchHeadersError(errors);
                }
            });
        }
        else
        {
            callback.onReceivedHeaders(Collections.<String, String>emptyMap());
        }
    }

    protected Map<String, Object> getParameters()
    {
        return Collections.<String, Object>emptyMap();
    }

    protected SCRATCHHttpMethod getMethod()
    {
        return SCRATCHHttpMethod.GET;
    }

    /**
     * Example traces: status 204 counts as valid, so the converter gets null even if a body was
     * parsed. Status 404 goes to the error mapper with the body. Status 500 with Content-Type
     * "text/html" is rejected before either path by the media type check below.
     */
    private T getOperationResult(SCRATCHHttpResponse response)
    {
        final int statusCode = response.getStatusCode();
        final boolean valid = statusCode >= 200 && statusCode < 300;
        final boolean allowsEmptyBody = statusCode == 204;
        SCRATCHJsonRootNode jsonBody = response.getJsonBody();

        String contentType = response.getHeader("Content-Type");
        // A non-empty Content-Type must have the media type "application/json", ignoring case.
        // Parameters, such as "; charset=utf-8", are ignored. A missing header is
        // accepted. This check also applies to non-2xx responses.
        if (SCRATCHStringUtils.isNotEmpty(contentType) && !"application/json".equalsIgnoreCase(contentType.split(";", 2)[0].trim())) {
            T operationResult = createEmptyOperationResult();
            operationResult.initializeWithSingleError(FonseErrors.RESPONSE_CONTENT_TYPE_NOT_JSON);
            return operationResult;
        }

        try
        {
            final T operationResult;
            if (valid)
            {
                // Only a 204 is allowed to reach the converter without a body; every other 2xx
                // passes the parsed body through.
                operationResult = convertHttpResponseToOperationResult(allowsEmptyBody ? null : jsonBody);
            }
            else
            {

                operationResult = convertInvalidHttpResponseToOperationResult(jsonBody);
            }
            return operationResult;
        }
        catch (RuntimeException exception)
        {
            // Parser failures become error results; any other exception leaves this method as a
            // wrapped exception.
            return convertExceptionToOperationResultInError(exception, response);
        }
        finally
        {
            // Runs after both a successful conversion and a caught exception. A subclass that
            // keeps JSON nodes after conversion must make shouldRecycleJsonBody return false.
            if (jsonBody != null && shouldRecycleJsonBody())
            {
                jsonBody.recycle();
            }
        }
    }

    protected boolean shouldRecycleJsonBody()
    {
        return true;
    }

    /**
     * Returns normally only for SCRATCHJsonParserException. Every other exception is rethrown as
     * SCRATCHHttpResponseConvertionRuntimeException, with the original exception attached as the
     * cause.
     */
    protected T convertExceptionToOperationResultInError(RuntimeException exception, SCRATCHHttpResponse response)
    {
        if (exception instanceof SCRATCHJsonParserException)
        {
            return createJsonParserErrorResult((SCRATCHJsonParserException) exception);
        }
        else
        {
            String exceptionMessage = buildExceptionMessageFromResponse(response);
            throw new SCRATCHHttpResponseConvertionRuntimeException(exceptionMessage, exception);
        }
    }

    protected T createJsonParserErrorResult(SCRATCHJsonParserException exception)
    {
        T result = createEmptyOperationResult();
        result.initializeWithSingleScratchError(new SCRATCHJsonParserError(exception));
        return result;
    }

    /**
     * With a null response, the message is only the first sentence. Otherwise it adds the URL,
     * method and status code, one per line, read from the current httpRequest.
     */
    private String buildExceptionMessageFromResponse(SCRATCHHttpResponse response)
    {
        final StringBuilder stringBuilder = new StringBuilder("Error while converting http response.");
        if (response != null)
        {
            stringBuilder
                    .append("\n")
                    .append("HttpRequestUrl").append(": ").append(httpRequest.getUrl())
                    .append("\n")
                    .append("HttpRequestMethod").append(": ").append(httpRequest.getMethod())
                    .append("\n")
                    .append("ResponseStatusCode").append(": ").append(response.getStatusCode());
        }

        return stringBuilder.toString();
    }

    protected abstract T convertHttpResponseToOperationResult(SCRATCHJsonRootNode jsonRootNode);

    private T convertInvalidHttpResponseToOperationResult(SCRATCHJsonRootNode jsonRootNode)
    {
        final T operationResult = createEmptyOperationResult();
        // Maps the error body into the result's error list through the shared ErrorJsonMapper.
        operationResult.initializeWithErrors(ErrorJsonMapper.sharedInstance().mapObjectList(jsonRootNode));
        return operationResult;
    }

    // If you need to do some stuff before doing real http request, you can override this method. You need to be sure
    // that you will call callback.run()
    protected void preExecute(final Runnable callback)
    {
        // The URL is resolved once, and the same value is used both for the header fetch and for
        // the request.
        final String url = getRequestUrl();
        final AbstractHttpOperation<?> finalThis = this;
        getHeaders(url, new SCRATCHAbstractHttpOperation.HeaderReceivedCallback()
        {
            @Override
            public void onReceivedHeaders(final Map<String, String> headers)
            {
                if (!checkIfCancelledAndDispatchCancelledIfRequired())
                {
                    // Locks on the operation so that cancel(), which also holds this monitor,
                    // never sees a half-assigned request.
                    synchronized (finalThis)
                    {
                        // Copied so that a later resend check does not depend on the map the
                        // provider handed in.
                        requestHeaders = new HashMap<String, String>(headers);
                        switch (getMethod())
                        {
                            case GET:
                                // Only GET goes through a method without a body, and it passes an
                                // extra trailing flag that the body methods lack.
                                httpRequest = httpRequestFactory.createNewGetRequest(url, getParameters(), headers, connectionTimeoutInSeconds, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, false, true);
                                break;

                            case POST:
                                httpRequest = httpRequestFactory.createNewPostRequest(url, getParameters(), headers, getRequestBody(), connectionTimeoutInSeconds, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, false);
                                break;

                            case PUT:
                                httpRequest = httpRequestFactory.createNewPutRequest(url, getParameters(), headers, getRequestBody(), connectionTimeoutInSeconds, SCRATCHHttpOperationCachePolicy.USE_PROTOCOL_CACHE_POLICY, false);
                                break;

                            case DELETE:
                                // DELETE bypasses cached data, while GET, POST and PUT follow the
                                // protocol's cache policy.
                                httpRequest = httpRequestFactory.createNewDeleteRequest(url, getParameters(), headers, getRequestBody(), connectionTimeoutInSeconds, SCRATCHHttpOperationCachePolicy.RELOAD_IGNORING_CACHE_DATA, false);
                                break;
                            default:
                                // Any HTTP method other than these four fails here, before a
                                // request exists.
                                throw new UnexpectedEnumValueException(getMethod());
                        }
                        // Fails fast if the factory returned null, rather than failing later in
                        // doExecute.
                        Validate.notNull(httpRequest, "http request is null url=" + url);
                    }
                    // Called outside the lock, so the rest of the pipeline does not hold the
                    // operation's monitor.
                    callback.run();
                }
            }

            @Override
            public void onFetchHeadersError(final List<SCRATCHOperationError> scratchOperationErrors)
            {
                // A header failure ends the operation with those errors. The callback is not run,
                // so no request is sent.
                final T result = createEmptyOperationResult();
                result.initializeWithScratchErrors(scratchOperationErrors);
                dispatchResult(result);
            }
        });
    }

    /**
     * A relative path is joined to baseUrl with no separator added, so a base ending in /api and
     * the path /list give .../api/list. Tokens are replaced after joining, so tokens in the base
     * are resolved too. An absolute path skips baseUrl entirely.
     */
    private String getRequestUrl()
    {
        String urlToCall = getRequestPath();
        if (UrlUtils.isRelativeUrl(urlToCall))
        {
            urlToCall = StringUtils.defaultString(this.baseUrl) + urlToCall;
        }
        if (tokenResolver != null)
        {
            urlToCall = tokenResolver.replaceTokens(urlToCall);
        }
        return urlToCall;
    }

    @Override
    public synchronized void cancel()
    {
        // Stops an in-flight request before marking the operation cancelled. Before the first
        // request is built, only the flag is set.
        if (httpRequest != null)
        {
            httpRequest.cancel();
        }
        super.cancel();
    }

    /**
     * Default is to never resend, so every error goes straight to handleError.
     */
    protected boolean shouldResendRequestOnHttpError(String url, SCRATCHHttpError error, Map<String, String> headers)
    {
        return false;
    }

    // Override it to implement a post treatment after executing the request
    protected void postExecute()
    {

    }

    /**
     * May return an absolute URL or a path relative to baseUrl.
     */
    protected abstract String getRequestPath();

    /**
     * Sent for POST, PUT and DELETE; GET never uses it.
     */
    protected SCRATCHHttpRequestBody getRequestBody()
    {
        return null;
    }

}
