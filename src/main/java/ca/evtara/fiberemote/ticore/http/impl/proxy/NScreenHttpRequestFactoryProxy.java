/*
 * Wraps a platform HTTP request factory so that every request it creates runs through a chain of
 * interceptors before it reaches the platform. Each create method records its arguments in a
 * MutableRequest. createHttpRequestProxy then snapshots the three public interceptor queues in
 * before, rewrite, after order and appends a final interceptor. That final interceptor turns the
 * request, possibly rewritten by earlier interceptors, back into a platform request on the network
 * queue. The returned HttpRequestProxy starts the chain on execute and reports the outcome to the
 * caller's callback, and its own subscription manager lets cancel reach the in-flight platform
 * request.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationErrorUtils;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NScreenHttpRequestFactoryProxy implements SCRATCHHttpRequestFactory {

    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHHttpRequestFactory delegate;
    private final HttpInterceptor finalPlatformHttpRequestInterceptor;
    /**
     * Public queues that callers add interceptors to; their contents are read each time a request
     * is created.
     */
    public final ThreadSafeQueue<HttpInterceptor> beforeRequestRewriteInterceptors = ThreadSafeQueueFactory.create();
    public final ThreadSafeQueue<HttpInterceptor> requestRewriteInterceptors = ThreadSafeQueueFactory.create();
    public final ThreadSafeQueue<HttpInterceptor> afterRequestRewriteInterceptors = ThreadSafeQueueFactory.create();

    public NScreenHttpRequestFactoryProxy(
            final CrashlyticsAdapter crashlyticsAdapter,
            final SCRATCHHttpRequestFactory delegate,
            final SCRATCHNetworkQueue networkQueue)
    {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.delegate = delegate;
        // One final interceptor instance is shared by every request this factory creates; it keeps
        // no per-request fields.
        this.finalPlatformHttpRequestInterceptor = new FinalInterceptorPlatformHttpRequest(delegate, networkQueue);
    }

    @Override
    public HttpRequestProxy createNewGetRequest(String url, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseData, boolean shouldFollowRedirect)
    {

        // Only GET sets shouldFollowRedirects; the other builders leave that field at the
        // MutableRequest default. The int seconds become a SCRATCHDuration, and the final
        // interceptor narrows it back to int seconds for the platform call.
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("GET")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy)
                .shouldStreamResponseBody(streamResponseData)
                .shouldFollowRedirects(shouldFollowRedirect);

        return createHttpRequestProxy(request);
    }

    @Override
    public HttpRequestProxy createNewPostRequest(String url, Map<String, Object> parameters, Map<String, String> headers,  SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseData)
    {
        // POST, PUT, PATCH and DELETE all carry a body and a streaming flag and differ only in the
        // method string, which the final interceptor later uses to pick the platform factory call.
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("POST")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .requestBody(requestBody)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy)
                .shouldStreamResponseBody(streamResponseData);
        return createHttpRequestProxy(request);
    }

    @Override
    public HttpRequestProxy createNewPutRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseData)
    {
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("PUT")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .requestBody(requestBody)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy)
                .shouldStreamResponseBody(streamResponseData);
        return createHttpRequestProxy(request);
    }

    @Override
    public HttpRequestProxy createNewPatchRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseData)
    {
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("PATCH")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .requestBody(requestBody)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy)
                .shouldStreamResponseBody(streamResponseData);
        return createHttpRequestProxy(request);
    }

    @Override
    public HttpRequestProxy createNewDeleteRequest(String url, Map<String, Object> parameters, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy, boolean streamResponseData)
    {
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("DELETE")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .requestBody(requestBody)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy)
                .shouldStreamResponseBody(streamResponseData);
        return createHttpRequestProxy(request);
    }

    @Override
    public SCRATCHHttpRequest createNewHeadRequest(String url, Map<String, Object> parameters, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy)
    {
        // HEAD sets no body, streaming or redirect flag, matching the shorter platform HEAD call
        // in the final interceptor. The declared return type is the base SCRATCHHttpRequest, but
        // the object is still an HttpRequestProxy.
        final HttpInterceptor.MutableRequest request = new HttpInterceptor.MutableRequest()
                .httpMethod("HEAD")
                .url(url)
                .parameters(parameters)
                .headers(headers)
                .timeout(SCRATCHDuration.ofSeconds(timeoutInSeconds))
                .cachePolicy(cachePolicy);
        return createHttpRequestProxy(request);
    }

    protected HttpRequestProxy createHttpRequestProxy(final HttpInterceptor.Request request) {

        // The queue contents are copied into a fresh list, so interceptors added or removed
        // afterwards do not affect this request.
        final List<HttpInterceptor> interceptors = new ArrayList<>();
        interceptors.addAll(beforeRequestRewriteInterceptors.toList());
        interceptors.addAll(requestRewriteInterceptors.toList());
        interceptors.addAll(afterRequestRewriteInterceptors.toList());
        // The final platform interceptor goes last and never calls the chain onward, so it has to
        // stay at the end of the list.
        interceptors.add(this.finalPlatformHttpRequestInterceptor);

        return new HttpRequestProxy(request, new HttpInterceptorChain(interceptors), this.crashlyticsAdapter);
    }

    /**
     * Terminal link of every chain: it ignores the chain argument and performs the request through
     * the platform factory.
     */
    private static class FinalInterceptorPlatformHttpRequest implements HttpInterceptor {

        private final SCRATCHHttpRequestFactory platformHttpRequestFactory;
        private final SCRATCHNetworkQueue networkQueue;

        public FinalInterceptorPlatformHttpRequest(SCRATCHHttpRequestFactory requestFactory, SCRATCHNetworkQueue networkQueue) {
            platformHttpRequestFactory = requestFactory;
            this.networkQueue = networkQueue;
        }

        @Override
        public SCRATCHPromise<Response> intercept(final Chain chain, final Request finalRequest, SCRATCHSubscriptionManager subscriptionManager)
        {
            // The platform request is built and started only after hopping onto the network queue,
            // so that work does not run on the caller's thread. finalRequest is the request as
            // left by all earlier interceptors.
            return promiseOnNetworkQueue().onSuccessReturn(value -> startAsPromise(getScratchHttpRequest(finalRequest), subscriptionManager));
        }

        private SCRATCHHttpRequest getScratchHttpRequest(Request request) {
            // Dispatches on the exact method string, which is case sensitive, so "get" falls to
            // the default branch and throws. Each case forwards the subset of fields that matches
            // the create method of the same name above.
            switch (request.getHttpMethod()) {
                case "GET": {
                    return platformHttpRequestFactory.createNewGetRequest(request.getUrl(), request.getParameters(), request.getHeaders(), (int) request.getTimeout().toSeconds(), request.getCachePolicy(), request.getShouldStreamResponseBody(), request.getShouldFollowRedirects());
                }
                case "POST": {
                    return platformHttpRequestFactory.createNewPostRequest(request.getUrl(), request.getParameters(), request.getHeaders(), request.getRequestBody(), (int) request.getTimeout().toSeconds(), request.getCachePolicy(), request.getShouldStreamResponseBody());
                }
                case "PUT": {
                    return platformHttpRequestFactory.createNewPutRequest(request.getUrl(), request.getParameters(), request.getHeaders(), request.getRequestBody(), (int) request.getTimeout().toSeconds(), request.getCachePolicy(), request.getShouldStreamResponseBody());
                }
                case "DELETE": {
                    return platformHttpRequestFactory.createNewDeleteRequest(request.getUrl(), request.getParameters(), request.getHeaders(), request.getRequestBody(), (int) request.getTimeout().toSeconds(), request.getCachePolicy(), request.getShouldStreamResponseBody());
                }
                case "PATCH": {
                    return platformHttpRequestFactory.createNewPatchRequest(request.getUrl(), request.getParameters(), request.getHeaders(), request.getRequestBody(), (int) request.getTimeout().toSeconds(), request.getCachePolicy(), request.getShouldStreamResponseBody());
                }
                case "HEAD": {
                    return platformHttpRequestFactory.createNewHeadRequest(request.getUrl(), request.getParameters(), request.getHeaders(), (int) request.getTimeout().toSeconds(), request.getCachePolicy());
                }
                default: {
                    throw new RuntimeException("Unsupported http method: " + request.getHttpMethod());
                }
            }
        }

        private SCRATCHPromise<SCRATCHNoContent> promiseOnNetworkQueue() {
            // A promise already resolved with no content and delivered on networkQueue; it serves
            // only to move the follow-up work onto that queue.
            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance()).observeOn(networkQueue);
        }

        public static SCRATCHPromise<HttpInterceptor.Response> startAsPromise(final SCRATCHHttpRequest httpRequest, final SCRATCHSubscriptionManager subscriptionManager)
        {
            // Registered before execute, so a cancel that arrives while the request is running can
            // still reach it.
            registerWeakHttpRequestInSubscriptionManager(httpRequest, subscriptionManager);

            SCRATCHBehaviorSubject<HttpInterceptor.Response> resultObservable = SCRATCHObservables.<HttpInterceptor.Response>behaviorSubject();

            // The callback is attached in the same call that starts the request, so the single
            // result is pushed into the subject and not missed.
            httpRequest.execute(new RequestCallback(resultObservable));

            // first() takes that single response or error, and fromSingle exposes it as a promise
            // tied to the same subscription manager.
            return SCRATCHPromise.fromSingle(resultObservable.first(), subscriptionManager);
        }

        // Cancels the platform request along with the subscription manager without keeping the request alive.
        private static void registerWeakHttpRequestInSubscriptionManager(SCRATCHHttpRequest request, SCRATCHSubscriptionManager subscriptionManager)
        {
            final SCRATCHWeakReference<SCRATCHHttpRequest> httpRequestWeakReference = new SCRATCHWeakReference<>(request);
            subscriptionManager.add(new SCRATCHCancelable()
            {
                @Override
                public void cancel()
                {
                    SCRATCHHttpRequest httpRequest = httpRequestWeakReference.get();
                    if (httpRequest != null)
                    {
                        httpRequest.cancel();
                    }
                }
            });
        }
        
        /**
         * Bridges the platform callback to the subject. A response is wrapped so it satisfies
         * HttpInterceptor.Response, and an error is wrapped so it travels the promise's failure
         * path.
         */
        private static class RequestCallback implements SCRATCHHttpRequestCallback {
            private final SCRATCHBehaviorSubject<HttpInterceptor.Response> resultObservable;

            public RequestCallback(SCRATCHBehaviorSubject<HttpInterceptor.Response> resultObservable) {
                this.resultObservable = resultObservable;
            }

            @Override
            public void didReceiveResponse(SCRATCHHttpResponse response)
            {
                resultObservable.notifyEvent(new ScratchResponseAdapter(response));
            }

            @Override
            public void didReceiveError(SCRATCHHttpError error)
            {
                resultObservable.dispatchOnError(new HttpRequestPromiseError(error));
            }
        }
    }

    /**
     * Handed back to callers in place of a platform request. Each proxy owns one subscription
     * manager, which collects the platform request's cancel handle and anything else the chain
     * registers.
     */
    public static class HttpRequestProxy implements SCRATCHHttpRequest {

        private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        private final HttpInterceptor.Request requestParameters;
        private final HttpInterceptorChain interceptorChain;
        private final CrashlyticsAdapter crashlyticsAdapter;

        public HttpRequestProxy(HttpInterceptor.Request request, HttpInterceptorChain interceptorChain, CrashlyticsAdapter crashlyticsAdapter) {
            this.requestParameters = request;
            this.interceptorChain = interceptorChain;
            this.crashlyticsAdapter = crashlyticsAdapter;
        }

        @Override
        public void execute(SCRATCHHttpRequestCallback callback) {

            // Each call starts a fresh run of the chain with the stored request and the proxy's
            // one subscription manager.
            SCRATCHPromise<HttpInterceptor.Response> promise = this.interceptorChain.startChain(subscriptionManager, requestParameters);
            // Outcomes are translated for the plain callback: responses pass straight through, and
            // errors are converted to SCRATCHHttpError.
            promise.then(new OnResponse(callback), new OnError(callback, this.crashlyticsAdapter));
        }

        @Override
        public void cancel() {
            // Cancels everything registered with the manager, including the weakly held platform
            // request once the final interceptor has started it.
            subscriptionManager.cancel();
        }

        @Override
        public String getUrl() {
            return requestParameters.getUrl();
        }

        @Override
        public String getMethod() {
            return requestParameters.getHttpMethod();
        }

        private static class OnError implements SCRATCHConsumer<SCRATCHOperationError> {

            private final CrashlyticsAdapter crashlyticsAdapter;
            private final SCRATCHHttpRequestCallback requestCallback;

            public OnError(SCRATCHHttpRequestCallback requestCallback, CrashlyticsAdapter crashlyticsAdapter) {
                this.crashlyticsAdapter = crashlyticsAdapter;
                this.requestCallback = requestCallback;
            }

            @Override
            public void accept(SCRATCHOperationError error) {
                // The conversion goes through SCRATCHOperationErrorUtils, which also receives the
                // crash reporting adapter.
                SCRATCHHttpError httpError = SCRATCHOperationErrorUtils.toHttpError(error, crashlyticsAdapter);
                requestCallback.didReceiveError(httpError);
            }
        }

        private static class OnResponse implements SCRATCHConsumer<HttpInterceptor.Response> {

            private final SCRATCHHttpRequestCallback requestCallback;

            public OnResponse(SCRATCHHttpRequestCallback requestCallback) {
                this.requestCallback = requestCallback;
            }

            @Override
            public void accept(HttpInterceptor.Response response) {
                // The interceptor Response is handed over unchanged where the callback expects a
                // SCRATCHHttpResponse, so that type must be accepted there.
                requestCallback.didReceiveResponse(response);
            }
        }
    }
}
