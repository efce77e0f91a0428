/*
 * Records each HTTP request that passes through the interceptor chain as a NETWORK_REQUEST
 * analytics event once the rest of the chain settles. intercept forwards the request unchanged and
 * attaches a success consumer and a failure consumer, each holding the logger set at that moment.
 * A success is logged only when at least one request predicate accepts the request, and its body
 * is added only when a body predicate also accepts it. A failure is logged whenever a logger is
 * set. Both predicate lists are shared mutable state, added to in batches and emptied again
 * through the returned cancelables.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.TiCoreAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.TiCoreAnalyticsEventParamName;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestLoggerInterceptor implements HttpInterceptor
{

    /**
     * Any-match list: a successful request is logged if one filter here passes it, so while this
     * list is empty no success is logged.
     */
    private final List<SCRATCHFilter<HttpInterceptor.Request>> shouldLogHttpRequestPredicates = new ArrayList<>();
    /**
     * Any-match list that decides whether the request body goes into a success event; while empty,
     * bodies are never included.
     */
    private final List<SCRATCHFilter<HttpInterceptor.Request>> shouldLogRequestBodyPredicates = new ArrayList<>();

    /**
     * May be null, in which case events are dropped. It is read when each request is intercepted,
     * not when the request completes.
     */
    private AnalyticsLogger analyticsLogger;

    @Override
    public SCRATCHPromise<Response> intercept(final Chain chain, final Request request, SCRATCHSubscriptionManager subscriptionManager)
    {
        // The downstream promise is returned as is, so logging only observes the result and never
        // changes what the caller receives. Both consumers are built here and capture the current
        // analyticsLogger, so a later setLogger has no effect on requests already in flight.
        return chain
                .proceed(request, subscriptionManager)
                .then(logSuccessfulRequest(request), logFailedRequest(request));
    }

    private SCRATCHConsumer<Response> logSuccessfulRequest(final Request request)
    {
        return new LogSuccessfulRequest(analyticsLogger, request);
    }

    private SCRATCHConsumer<SCRATCHOperationError> logFailedRequest(final Request request)
    {
        return new LogFailedRequest(analyticsLogger, request);
    }

    /**
     * Appends the whole batch and returns a handle that removes it again. Adding the same list
     * twice stores each filter twice.
     */
    public SCRATCHCancelable addLogRequestPredicates(List<SCRATCHFilter<Request>> predicates) {
        shouldLogHttpRequestPredicates.addAll(predicates);
        // The handle uses List.removeAll, which drops every element equal to one in the batch,
        // including copies of the same filter added by another batch.
        return new RemoveRequestPredicates(shouldLogHttpRequestPredicates, predicates);
    }

    /**
     * Same contract as addLogRequestPredicates, applied to the list that controls body inclusion.
     */
    public SCRATCHCancelable addLogRequestBodyPredicates(List<SCRATCHFilter<Request>> predicates) {
        shouldLogRequestBodyPredicates.addAll(predicates);
        return new RemoveRequestBodyPredicates(shouldLogRequestBodyPredicates, predicates);
    }

    /**
     * Returns null for a null or empty map, so the event carries a null REQUEST_PARAMETERS value.
     * Keys are sorted so that the same parameters always give the same text: {b=2, a=1} becomes
     * a=1&b=2.
     */
    private String formatRequestParameters(Map<String, Object> nullableParameters)
    {
        if (SCRATCHCollectionUtils.isNullOrEmpty(nullableParameters))
        {
            return null;
        }

        List<String> sortedParameters = new ArrayList<>(nullableParameters.keySet());
        Collections.sort(sortedParameters);

        StringBuilder builder = new StringBuilder();
        for (String name : sortedParameters)
        {
            if (builder.length() > 0)
            {
                builder.append("&");
            }
            builder.append(name);
            builder.append("=");
            // StringBuilder.append(Object) prints a null value as null and uses toString for any
            // other value; nothing is URL-encoded.
            builder.append(nullableParameters.get(name));
        }

        return builder.toString();
    }

    /**
     * Uses the same sorted name=value&name=value layout as formatRequestParameters, for both
     * request and response headers; a null or empty map yields null.
     */
    private String formatHeaders(Map<String, String> nullableHeaders)
    {
        if (SCRATCHCollectionUtils.isNullOrEmpty(nullableHeaders))
        {
            return null;
        }

        List<String> sortedHeaders = new ArrayList<>(nullableHeaders.keySet());
        Collections.sort(sortedHeaders);

        StringBuilder builder = new StringBuilder();
        for (String name : sortedHeaders)
        {
            if (builder.length() > 0)
            {
                builder.append("&");
            }
            builder.append(name);
            builder.append("=");
            builder.append(nullableHeaders.get(name));
        }

        return builder.toString();
    }

    public void setLogger(AnalyticsLogger logger) {
        this.analyticsLogger = logger;
    }

    /**
     * Success consumer, run once the chain resolves with a response. It reads the enclosing
     * interceptor's predicate lists at completion time, so predicates added or removed while a
     * request is in flight still apply to that request.
     */
    private class LogSuccessfulRequest implements SCRATCHConsumer<Response> {

        private final Request request;
        private final AnalyticsLogger nullableAnalyticsLogger;

        public LogSuccessfulRequest(AnalyticsLogger nullableAnalyticsLogger, Request request) {
            this.request = request;
            this.nullableAnalyticsLogger = nullableAnalyticsLogger;
        }

        @Override
        public void accept(Response response) {

            if (nullableAnalyticsLogger == null)
            {
                return;
            }
            if (!shouldLogHttpRequest(request)) {
                return;
            }

            // HashMap accepts the null values that the formatters return for empty maps.
            Map<AnalyticsEventParamName, Object> params = new HashMap<>();
            params.put(TiCoreAnalyticsEventParamName.REQUEST_URL, request.getUrl());
            params.put(TiCoreAnalyticsEventParamName.REQUEST_PARAMETERS, formatRequestParameters(request.getParameters()));
            params.put(TiCoreAnalyticsEventParamName.REQUEST_METHOD, request.getHttpMethod());
            params.put(TiCoreAnalyticsEventParamName.REQUEST_HEADERS, formatHeaders(request.getHeaders()));
            params.put(TiCoreAnalyticsEventParamName.RESPONSE_STATUS_CODE, response.getStatusCode());
            params.put(TiCoreAnalyticsEventParamName.RESPONSE_HEADERS, formatHeaders(response.getHeaders()));

            // The body is included only when all three conditions hold: a body exists, a body
            // predicate passes, and inspectBodyAsString returns text. Otherwise the REQUEST_BODY
            // key is left out entirely.
            SCRATCHHttpRequestBody requestBody = request.getRequestBody();
            if (requestBody != null && shouldLogHttpRequestBody(request))
            {
                String body = requestBody.inspectBodyAsString();
                if (body != null)
                {
                    params.put(TiCoreAnalyticsEventParamName.REQUEST_BODY, body);
                }
            }
            nullableAnalyticsLogger.logAnalyticsEvent(TiCoreAnalyticsEventName.NETWORK_REQUEST, params);
        }

        /**
         * Stops at the first filter that passes; the filters after it are not run.
         */
        private boolean shouldLogHttpRequest(HttpInterceptor.Request request) {
            for (SCRATCHFilter<HttpInterceptor.Request> predicate : shouldLogHttpRequestPredicates) {
                if (predicate.passesFilter(request)) {
                    return true;
                }
            }
            return false;
        }

        private boolean shouldLogHttpRequestBody(HttpInterceptor.Request request) {
            for (SCRATCHFilter<HttpInterceptor.Request> predicate : shouldLogRequestBodyPredicates) {
                if (predicate.passesFilter(request)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Failure consumer. Unlike the success path it checks no predicates, so every failure is
     * logged while a logger is set, and it records no response headers or body.
     */
    private class LogFailedRequest implements SCRATCHConsumer<SCRATCHOperationError> {

        private final AnalyticsLogger nullableAnalyticsLogger;
        private final Request request;

        public LogFailedRequest(AnalyticsLogger nullableAnalyticsLogger, Request request) {
            this.nullableAnalyticsLogger = nullableAnalyticsLogger;
            this.request = request;
        }

        @Override
        public void accept(SCRATCHOperationError error) {

            if (nullableAnalyticsLogger == null) return;
            Map<AnalyticsEventParamName, Object> params = new HashMap<>();
            params.put(TiCoreAnalyticsEventParamName.REQUEST_URL, request.getUrl());
            params.put(TiCoreAnalyticsEventParamName.REQUEST_PARAMETERS, formatRequestParameters(request.getParameters()));
            params.put(TiCoreAnalyticsEventParamName.REQUEST_METHOD, request.getHttpMethod());
            params.put(TiCoreAnalyticsEventParamName.REQUEST_HEADERS, formatHeaders(request.getHeaders()));
            // The operation error code takes the status code slot, because a failed request has no
            // HTTP response to read a status from.
            params.put(TiCoreAnalyticsEventParamName.RESPONSE_STATUS_CODE, error.getCode());

            nullableAnalyticsLogger.logAnalyticsEvent(TiCoreAnalyticsEventName.NETWORK_REQUEST, params);
        }
    }

    /**
     * Holds the live shared list rather than a copy of it, so cancel changes what the interceptor
     * checks from then on.
     */
    private static class RemoveRequestPredicates implements SCRATCHCancelable {

        private final List<SCRATCHFilter<Request>> shouldLogHttpRequestPredicates;
        private final List<SCRATCHFilter<Request>> predicates;

        public RemoveRequestPredicates(List<SCRATCHFilter<Request>> shouldLogHttpRequestPredicates, List<SCRATCHFilter<Request>> predicates) {
            this.shouldLogHttpRequestPredicates = shouldLogHttpRequestPredicates;
            this.predicates = predicates;
        }

        @Override
        public void cancel() {
            shouldLogHttpRequestPredicates.removeAll(predicates);
        }
    }

    private static class RemoveRequestBodyPredicates implements SCRATCHCancelable {


        private final List<SCRATCHFilter<Request>> shouldLogRequestBodyPredicates;
        private final List<SCRATCHFilter<Request>> predicates;

        public RemoveRequestBodyPredicates(List<SCRATCHFilter<Request>> shouldLogRequestBodyPredicates, List<SCRATCHFilter<Request>> predicates) {
            this.shouldLogRequestBodyPredicates = shouldLogRequestBodyPredicates;
            this.predicates = predicates;
        }

        @Override
        public void cancel() {
            shouldLogRequestBodyPredicates.removeAll(predicates);
        }
    }
}
