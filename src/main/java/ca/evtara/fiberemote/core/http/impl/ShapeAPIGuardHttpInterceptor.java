/*
 * Wraps each outgoing HTTP request in a ShapeAPIGuard exchange. intercept asks the guard for extra
 * headers built from the URL, method, headers and body, merges them into the request, may log an
 * analytics event, and forwards the request down the chain. When the response or error comes back,
 * the guard's analyzeResponse gets the URL, the response headers and the status or error code, and
 * the outcome passes on unchanged. An event is logged only after setLogger has been called and
 * while some predicate added through addLogRequestPredicates accepts the request; those predicates
 * stay in a shared list until their returned cancelable is canceled.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.security.ShapeAPIGuard;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.TiCoreAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generates the headers required for APIGuard when sending requests and uses
 * the response headers to analyze if we were able to pass the APIGuard
 * protection
 */
public class ShapeAPIGuardHttpInterceptor implements HttpInterceptor {
    /**
     * Filters checked by shouldLogHttpRequest; filled by addLogRequestPredicates and emptied again
     * only by the cancelables it returns.
     */
    private final List<SCRATCHFilter<Request>> shouldLogHttpRequestPredicates = new ArrayList<SCRATCHFilter<Request>>();
    private final ShapeAPIGuard                shapeAPIGuard;
    /**
     * Stays null until setLogger is called, and while null no interceptor event is logged.
     */
    private AnalyticsLogger                    analyticsLogger;

    public ShapeAPIGuardHttpInterceptor(ShapeAPIGuard shapeAPIGuard) {
        this.shapeAPIGuard = shapeAPIGuard;
    }

    /**
     * The guard takes headers as name to list of values, so each single string value becomes a
     * one-element list; the result is a new map, and the input is read through
     * SCRATCHCollectionUtils.nullSafe before iterating.
     */
    private static Map<String, List<String>> convertHeadersToShapeRequestedFormat(Map<String, String> headers) {
        Map<String, List<String>> convertedHeaders = new HashMap<String, List<String>>();
        Map<String, String> safeHeaders = SCRATCHCollectionUtils.nullSafe(headers);
        for (String headerName : safeHeaders.keySet()) {
            convertedHeaders.put(headerName, TiCollectionsUtils.<String> listOf(safeHeaders.get(headerName)));
        }
        return convertedHeaders;
    }

    /**
     * True for any guard except the ShapeAPIGuard.None shared instance, compared by identity.
     */
    public Boolean isEnabled() {
        return shapeAPIGuard != ShapeAPIGuard.None.sharedInstance();
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        // The URL is kept from the request as received and later handed to the response analyzers.
        String url = request.getUrl();
        // The body is inspected as bytes only when present; otherwise the guard gets null.
        byte[] body = request.getRequestBody() != null ? request.getRequestBody().inspectBodyAsByteArray() : null;
        Map<String, String> generatedHeaders = this.shapeAPIGuard.generateHeaders(url, request.getHttpMethod(), convertHeadersToShapeRequestedFormat(request.getHeaders()), body);

        // The request is rebuilt only when the guard produced headers; otherwise it goes on as
        // received.
        if (!generatedHeaders.isEmpty()) {
            // The original headers are copied and generated ones put on top, so a generated header
            // replaces an existing one with the same name.
            Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
            headers.putAll(generatedHeaders);
            request = MutableRequest.from(request).headers(headers);
        }

        // With an empty predicate list shouldLogHttpRequest returns false, so nothing is logged
        // even when a logger is set.
        if (this.analyticsLogger != null && shouldLogHttpRequest(request)) {
            Map<AnalyticsEventParamName, Object> params = new HashMap<AnalyticsEventParamName, Object>();
            params.put(TiCoreAnalyticsEventParamName.REQUEST_URL, request.getUrl());
            params.put(TiCoreAnalyticsEventParamName.REQUEST_METHOD, request.getHttpMethod());
            // Records whether the guard added any headers to this request.
            params.put(FonseAnalyticsEventParamName.SHAPE_APIGUARD_REQUEST_HEADERS_ADDED, !generatedHeaders.isEmpty());
            this.analyticsLogger.logAnalyticsEvent(FonseAnalyticsEventName.SHAPE_APIGUARD_INTERCEPTOR, params);
        }

        // Both handlers pass the kept URL: success analyzes then resolves with the same response,
        // and error analyzes then rejects with the same error, so callers still see the failure.
        return chain.proceed(request, subscriptionManager).onSuccessReturn(new InterceptOnSuccess(shapeAPIGuard, url)).onErrorReturn(new InterceptOnError(shapeAPIGuard, url));
    }

    /**
     * Also hands the analytics service to the guard.
     */
    public void setLogger(AnalyticsLogger analyticsLogger, AnalyticsService analyticsService) {
        this.analyticsLogger = analyticsLogger;
        this.shapeAPIGuard.setAnalyticsService(analyticsService);
    }

    public SCRATCHCancelable addLogRequestPredicates(List<SCRATCHFilter<Request>> predicates) {
        this.shouldLogHttpRequestPredicates.addAll(predicates);
        // Canceling removes every element equal to one of these predicates, including copies of
        // the same predicate added by another call.
        return new RemoveAllPredicatesOnCancel(this.shouldLogHttpRequestPredicates, predicates);
    }

    /**
     * Any-match: true as soon as one filter accepts, false when none do or the list is empty.
     */
    private boolean shouldLogHttpRequest(Request request) {
        for (SCRATCHFilter<Request> filter : shouldLogHttpRequestPredicates) {
            if (filter.passesFilter(request)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the shared list itself, not a copy, so cancel changes the interceptor's predicates.
     */
    private static class RemoveAllPredicatesOnCancel implements SCRATCHCancelable { // NOSONAR It's a local private
                                                                                    // class!
        private final List<SCRATCHFilter<Request>> shouldLogHttpRequestPredicates;
        private final List<SCRATCHFilter<Request>> predicates;

        public RemoveAllPredicatesOnCancel(List<SCRATCHFilter<Request>> shouldLogHttpRequestPredicates, List<SCRATCHFilter<Request>> predicates) {
            this.shouldLogHttpRequestPredicates = shouldLogHttpRequestPredicates;
            this.predicates = predicates;
        }

        @Override
        public void cancel() {
            shouldLogHttpRequestPredicates.removeAll(predicates);
        }
    }

    private static class InterceptOnSuccess implements SCRATCHFunction<Response, SCRATCHPromise<Response>> { // NOSONAR
                                                                                                            // It's a
                                                                                                            // local
                                                                                                            // private
                                                                                                            // class!
        private final ShapeAPIGuard shapeAPIGuard;
        private final String        requestUrl;

        public InterceptOnSuccess(ShapeAPIGuard shapeAPIGuard, String requestUrl) {
            this.shapeAPIGuard = shapeAPIGuard;
            this.requestUrl = requestUrl;
        }

        @Override
        public SCRATCHPromise<Response> apply(Response response) {
            // Response headers go through the same list conversion as request headers; the third
            // argument is null.
            this.shapeAPIGuard.analyzeResponse(requestUrl, convertHeadersToShapeRequestedFormat(response.getHeaders()), null, response.getStatusCode());
            return SCRATCHPromise.resolved(response);
        }
    }

    private static class InterceptOnError implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<Response>> { // NOSONAR
                                                                                                                        // It's
                                                                                                                        // a
                                                                                                                        // local
                                                                                                                        // private
                                                                                                                        // class!
        private final ShapeAPIGuard shapeAPIGuard;
        private final String        requestUrl;

        public InterceptOnError(ShapeAPIGuard shapeAPIGuard, String requestUrl) {
            this.shapeAPIGuard = shapeAPIGuard;
            this.requestUrl = requestUrl;
        }

        @Override
        public SCRATCHPromise<Response> apply(SCRATCHOperationError e) {
            // Only an HttpRequestPromiseError carries headers; any other error is analyzed with an
            // empty map and its error code in place of a status.
            Map<String, List<String>> headers = Collections.emptyMap();
            if (e instanceof HttpRequestPromiseError) {
                headers = convertHeadersToShapeRequestedFormat(((HttpRequestPromiseError) e).getHeaders());
            }
            this.shapeAPIGuard.analyzeResponse(requestUrl, headers, null, e.getCode());
            return SCRATCHPromise.rejected(e);
        }
    }
}
