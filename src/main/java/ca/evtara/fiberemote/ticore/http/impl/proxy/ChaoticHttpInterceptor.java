/*
 * Wraps the downstream HTTP call and turns some of its successful responses into rejected
 * bad-gateway errors, so retry and error-handling code gets exercised. Each successful response
 * bumps a per-URL counter in a static map shared by every instance. The first
 * minimumErrorCountPerUrl responses for a URL are always failed; later ones fail on a roughly
 * one-in-ten random draw or when the URL matches an always-fail entry, and a never-fail match
 * overrides all of these. Every instance also starts its own one-minute recurring timer that logs
 * the whole shared map, split by whether each URL has passed the forced-error minimum.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.util.HandledHttpErrorsRetryStrategy;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHRecurringTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/*
 * This interceptor forces HTTP errors on successful responses, to exercise retry mechanisms and network error handling.
 *
 * 0) minimumErrorCountPerUrl is the number of times an error is forced for a url before a success may be returned.
 * 1) A report of all urls and how many times each was executed is logged periodically.
 */

public class ChaoticHttpInterceptor implements HttpInterceptor {

    private static final long LOG_REPORT_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * With 2, the executions counted 0 and 1 for a URL are always failed, so a URL's third
     * successful response is the first that can get through.
     */
    private int minimumErrorCountPerUrl = 2;

    /**
     * Static, so counts persist across instances and are only ever added to; every read and write
     * synchronizes on the map itself.
     */
    private static final Map<String, Integer> EXECUTION_COUNT_BY_REQUEST_URL = new HashMap<>();

    private SCRATCHTimer logReportTimer;
    private final Random random;
    private final Logger logger;

    /**
     * Entries are matched as substrings of the request URL, not as whole URLs.
     */
    private final Set<String> alwaysFailsUrls = new HashSet<>();
    private final Set<String> neverFailsUrls = new HashSet<>();

    public ChaoticHttpInterceptor() {
        this.random = new Random();
        this.logger = LoggerFactory.withName(getClass()).build();
        
        // The timer starts at construction and fires every LOG_REPORT_INTERVAL_MS; no method in
        // this class cancels logReportTimer.
        createLogReportTimer();
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        // The error decision runs only after the downstream chain has produced a response, inside
        // InterceptOnSuccess, which may replace that response with a rejected promise.
        SCRATCHPromise<Response> promise = chain.proceed(request, subscriptionManager)
                .onSuccessReturn(new InterceptOnSuccess(request));
        return promise;
    }

    private void createLogReportTimer() {
        this.logReportTimer = new SCRATCHRecurringTimer(SCRATCHConfiguration.timerFactory());
        LogReport logReport = new LogReport();
        logReportTimer.schedule(logReport, LOG_REPORT_INTERVAL_MS);
    }

    /**
     * This will return the current count of the request. It will also increment the count for that request
     *
     * @param url the url to get the count of the request
     * @return the current count of the request
     */
    private int getAndIncrementExecutionCount(String url) {
        // Reading and incrementing under one lock means two concurrent requests for the same URL
        // never receive the same count; the first call for a new URL returns 0 and stores 1.
        final Map<String, Integer> map = EXECUTION_COUNT_BY_REQUEST_URL;
        synchronized (map) {
            Integer count = map.get(url);
            if (count == null) {
                count = 0;
            }
            map.put(url, ++count);  // count is already incremented by ++
            return count - 1;       // that is why we decrement it by 1
        }
    }

    private class LogReport implements SCRATCHTimerCallback {
        
        @Override
        public void onTimeCompletion() {
            logReport();
        }

        private void logReport() {
            // the urls are sorted before building the report
            List<String> maximumForcedErrorReachedReports = new ArrayList<>();
            List<String> maximumForcedErrorNotReachedReports = new ArrayList<>();
            // The lock is held only while copying and classifying the entries; the logging below
            // works from the two snapshot lists.
            synchronized (EXECUTION_COUNT_BY_REQUEST_URL) {
                List<String> requestUrls = new ArrayList<>(EXECUTION_COUNT_BY_REQUEST_URL.keySet());
                Collections.sort(requestUrls);
                for (String url : requestUrls) {
                    Integer count = EXECUTION_COUNT_BY_REQUEST_URL.get(url);
                    String report = String.format("%s [executionCount = %d]", url, count);

                    // The map holds execution totals, so a total of 2 means both forced errors
                    // (counts 0 and 1) have happened but no response has yet passed the minimum;
                    // from 3 on the URL is listed as reached.
                    if (count <= minimumErrorCountPerUrl) {
                        maximumForcedErrorNotReachedReports.add(report);
                    } else {
                        maximumForcedErrorReachedReports.add(report);
                    }
                }
            }
            logger.i("************************");
            logger.i("Report -- START");
            logger.i("************************");
            logger.i("-- Maximum forced error reached --");
            for (String report : maximumForcedErrorReachedReports) {
                logger.i("%s", report);
            }
            logger.i("-- Maximum forced error NOT reached --");
            for (String report : maximumForcedErrorNotReachedReports) {
                logger.i("%s", report);
            }
            logger.i("** End of report ***");
        }
    }

    private class InterceptOnSuccess implements SCRATCHFunction<Response, SCRATCHPromise<Response>> {

        private final Request request;
        
        public InterceptOnSuccess(Request request) {
            this.request = request;
        }
        
        @Override
        public SCRATCHPromise<Response> apply(Response response) {
            // Every successful response is counted, including those about to be turned into
            // errors.
            final int executionCount = getAndIncrementExecutionCount(request.getUrl());

            if (shouldGenerateErrorForRequest(request, executionCount)) {
                return convertToServerError(response);
            }
            return SCRATCHPromise.resolved(response);
        }

        private boolean shouldGenerateErrorForRequest(Request request, final int executionCount) {
            // The checks run in a fixed order (never-fail, then the minimum, then the random draw,
            // then always-fail), so a never-fail match suppresses even the forced minimum errors.
            if (matchesUrls(neverFailsUrls, request.getUrl())) {
                log("No error generated: (MATCHES NEVER FAIL) executionCount = %d, url = %s", executionCount, request.getUrl());
                return false;
            }
            if (executionCount < minimumErrorCountPerUrl) {
                log("Generating error (MINIMUM): executionCount = %d, url = %s", executionCount, request.getUrl());
                return true;
            }
            // nextDouble returns a value in [0, 1), so this fails about 10% of the responses that
            // got past the minimum.
            if (0.1 >= random.nextDouble()) {
                log("Generating error (RANDOM): executionCount = %d, url = %s", executionCount, request.getUrl());
                return true;
            }
            if (matchesUrls(alwaysFailsUrls, request.getUrl())) {
                log("Generating error (MATCH URL): executionCount = %d, url = %s", executionCount, request.getUrl());
                return true;
            }
            log("No error generated: executionCount = %d, url = %s", executionCount, request.getUrl());
            return false;
        }

        /**
         * A URL matches when it contains any entry as a substring; an empty set matches nothing.
         */
        private boolean matchesUrls(Set<String> urls, String url) {
            for (String urlMatch : urls) {
                if (url.contains(urlMatch)) {
                    return true;
                }
            }
            return false;
        }

        private void log(String format, Object... args) {
            logger.i(format, args);
        }

        /**
         * The original body becomes both the error message and its string body, so
         * HttpRequestPromiseError.getMessage reports that body whenever it is not blank.
         */
        private SCRATCHPromise<Response> convertToServerError(Response success) {
            MutableHttpError subError = new MutableHttpError();
            subError.httpCode(HandledHttpErrorsRetryStrategy.BAD_GATEWAY.getHttpCode());
            String body = success.getBody();
            subError.message(body);
            subError.stringBody(body);

            return SCRATCHPromise.rejected(HttpRequestPromiseError.forError(subError));
        }

    }

}
