/*
 * Overrides the response for any request whose URL contains a configured fragment, using a status
 * code and body pushed in through an observable triple. The constructor's subscription copies each
 * emitted triple into three atomic references, and every intercept call reads them. When a
 * matching URL has an error status (below 100, or 400 and up), a rejected promise is returned and
 * the chain is never called. Otherwise the request proceeds, and on a matching URL both its
 * failure and its success are replaced by a response carrying the configured status and body. A
 * null or empty fragment turns rewriting off.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.concurrent.atomic.AtomicReference;

public class RewriteHttpRequestInterceptor implements HttpInterceptor {
    /**
     * These three references hold null until the observable first emits. They are shared between
     * the subscriber and the request path.
     */
    private final AtomicReference<String> urlToRewriteResponse;
    private final AtomicReference<Integer> statusCodeToRewriteResponse;
    private final AtomicReference<String> bodyToRewriteResponse;
    private final Logger logger;
    /**
     * A subscription manager owned by this interceptor, used only for the constructor's
     * subscription.
     */
    private final SCRATCHSubscriptionManager subscriptionManager;

    public RewriteHttpRequestInterceptor(SCRATCHObservableCombineTriple<String, Integer, String> observable) {
        this.urlToRewriteResponse = new AtomicReference<>();
        this.statusCodeToRewriteResponse = new AtomicReference<>();
        this.bodyToRewriteResponse = new AtomicReference<>();
        this.logger = LoggerFactory.withName(getClass()).build();
        this.subscriptionManager = new SCRATCHSubscriptionManager();

        observable.subscribe(
                this.subscriptionManager,
                new OnNext(this.urlToRewriteResponse, this.statusCodeToRewriteResponse, this.bodyToRewriteResponse)
        );
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        // This check comes before proceed, so an error rewrite never reaches the network or the
        // rest of the chain.
        if (shouldRewriteAsErrorForUrl(request.getUrl())) {
            return generateResponseError();
        }

        SCRATCHPromise<Response> promise = chain.proceed(request, subscriptionManager);

        // On a matching URL a failure becomes a rewritten success; on other URLs errors and
        // responses pass through as they are.
        return promise
                .onErrorReturn(new MapError(request))
                .onSuccessReturn(new MapResponse(request));
    }

    /**
     * Used on the error path, where there is no original response, so the response is built from
     * scratch.
     */
    private Response generateRewrittenResponse(Request request) {
        MutableResponse newResponse = new MutableResponse()
                .statusCode(this.statusCodeToRewriteResponse.get())
                .stringBody(this.bodyToRewriteResponse.get());
        logger.d("HTTP Response for %s was rewritten with statusCode: %d and body: %s",
                request.getUrl(),
                newResponse.getStatusCode(),
                newResponse.getBody());
        return newResponse;
    }

    /**
     * Starts from the original response and overwrites only its status code and body.
     */
    private Response generateRewrittenResponse(Request request, Response originalResponse) {
        MutableResponse newResponse = MutableResponse.from(originalResponse)
                .statusCode(this.statusCodeToRewriteResponse.get())
                .stringBody(this.bodyToRewriteResponse.get());
        logger.d("HTTP Response for %s was rewritten with statusCode: %d and body: %s",
                request.getUrl(),
                newResponse.getStatusCode(),
                newResponse.getBody());
        return newResponse;
    }

    private SCRATCHPromise<Response> generateResponseError() {
        MutableHttpError newError = new MutableHttpError()
                .httpCode(statusCodeToRewriteResponse.get())
                .stringBody(this.bodyToRewriteResponse.get());
        HttpRequestPromiseError httpError = new HttpRequestPromiseError(newError);
        return SCRATCHPromise.rejected(httpError);
    }

    private boolean shouldRewriteResponseForUrl(String url) {
        String exclusiveUrl = this.urlToRewriteResponse.get();
        return !SCRATCHStringUtils.isNullOrEmpty(exclusiveUrl) && url.contains(exclusiveUrl);
    }

    private boolean shouldRewriteAsErrorForUrl(String url) {
        return shouldRewriteResponseForUrl(url)
                && shouldRewriteAsError();
    }

    // Status codes outside the 100-399 range are rewritten as a rejected promise.
    private boolean shouldRewriteAsError() {
        // Worked cases: 404 and 99 are treated as errors; 204 and 302 are not, so those requests
        // still proceed and are rewritten afterwards.
        int statusCode = statusCodeToRewriteResponse.get();
        return statusCode < 100 || statusCode >= 400;
    }

    /**
     * Static, so it is handed the same three references the outer instance reads, and it writes
     * each emitted value into them.
     */
    private static class OnNext implements SCRATCHConsumer<SCRATCHObservableCombineTriple.TripleValue<String, Integer, String>> {
        private final AtomicReference<String> urlToRewriteResponse;
        private final AtomicReference<Integer> statusCodeToRewriteResponse;
        private final AtomicReference<String> bodyToRewriteResponse;

        public OnNext(AtomicReference<String> urlToRewriteResponse, AtomicReference<Integer> statusCodeToRewriteResponse, AtomicReference<String> bodyToRewriteResponse) {
            this.urlToRewriteResponse = urlToRewriteResponse;
            this.statusCodeToRewriteResponse = statusCodeToRewriteResponse;
            this.bodyToRewriteResponse = bodyToRewriteResponse;
        }

        @Override
        public void accept(SCRATCHObservableCombineTriple.TripleValue<String, Integer, String> value) {
            this.urlToRewriteResponse.set(value.first());
            this.statusCodeToRewriteResponse.set(value.second());
            this.bodyToRewriteResponse.set(value.third());
        }
    }

    /**
     * An inner class, so it reads the current configuration when the error arrives rather than
     * when the request started.
     */
    private class MapError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Response>> {
        private final Request request;

        public MapError(Request request) {
            this.request = request;
        }

        @Override
        public SCRATCHPromise<Response> apply(SCRATCHOperationError error) {
            if (shouldRewriteResponseForUrl(this.request.getUrl())) {
                return SCRATCHPromise.resolved(generateRewrittenResponse(this.request));
            }

            return SCRATCHPromise.rejected(error);
        }
    }

    /**
     * Like MapError, it checks the URL against the fragment current at the moment the response
     * arrives.
     */
    private class MapResponse implements SCRATCHFunction<Response, SCRATCHPromise<Response>> {
        private final Request request;

        public MapResponse(Request request) {
            this.request = request;
        }

        @Override
        public SCRATCHPromise<Response> apply(Response response) {
            if (shouldRewriteResponseForUrl(this.request.getUrl())) {
                return SCRATCHPromise.resolved(generateRewrittenResponse(this.request, response));
            }

            return SCRATCHPromise.resolved(response);
        }
    }
}
