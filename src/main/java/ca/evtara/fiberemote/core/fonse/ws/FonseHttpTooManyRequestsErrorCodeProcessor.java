/*
 * Counts HTTP 429 responses in a sliding time window. Once the count in that window reaches a
 * configured limit, it logs an analytics event and can optionally throw. Timestamps of recent 429s
 * live in a queue, oldest first. Each new 429 first drops entries older than the threshold, then
 * appends the current time, then compares the queue size to the limit. The limit, window length
 * and crash flag come from application preferences through newInstance.
 */
package ca.evtara.fiberemote.core.fonse.ws;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueue;
import ca.evtara.fiberemote.ticore.collections.ThreadSafeQueueFactory;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Iterator;

public class FonseHttpTooManyRequestsErrorCodeProcessor implements FonseHttpErrorCodeProcessor {

    /**
     * One instant per counted 429, in call order, so the oldest sit at the head where
     * discardExpiredOccurrences looks.
     */
    private final ThreadSafeQueue<KompatInstant> occurrences = ThreadSafeQueueFactory.create();
    private final SCRATCHDateProvider dateProvider;
    private final AnalyticsLoggingService analyticsLoggingService;
    private final AnalyticsEventName analyticsEventName;
    private final int errorCountLimit;
    private final int timeThresholdInSeconds;
    private final boolean shouldCrashWhenLimitIsReached;

    FonseHttpTooManyRequestsErrorCodeProcessor(SCRATCHDateProvider dateProvider, AnalyticsLoggingService analyticsLoggingService, AnalyticsEventName analyticsEventName, int errorCountLimit, int timeThresholdInSeconds, boolean shouldCrashWhenLimitIsReached) {
        this.dateProvider = dateProvider;
        this.analyticsLoggingService = analyticsLoggingService;
        this.analyticsEventName = analyticsEventName;
        this.errorCountLimit = errorCountLimit;
        this.timeThresholdInSeconds = timeThresholdInSeconds;
        this.shouldCrashWhenLimitIsReached = shouldCrashWhenLimitIsReached;
    }

    public static FonseHttpErrorCodeProcessor newInstance(final ApplicationServiceFactory applicationServiceFactory) {
        ReadOnlyApplicationPreferences applicationPreferences = applicationServiceFactory.provideApplicationPreferences();

        return new FonseHttpTooManyRequestsErrorCodeProcessor(applicationServiceFactory.provideDateProvider(), applicationServiceFactory.provideAnalyticsService(),
                FonseAnalyticsEventName.QOE_HTTP_429_ERROR_COUNT_LIMIT_REACHED,
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.QOE_HTTP_429_ERROR_COUNT_LIMIT),
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.QOE_HTTP_429_ERROR_TIME_THRESHOLD_IN_SECONDS),
                applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.QOE_HTTP_429_ERROR_SHOULD_CRASH_WHEN_LIMIT_IS_REACHED));
    }

    @Override
    public void process(int httpCode) {
        // Only HTTP 429 (Too Many Requests) is tracked
        if (httpCode != 429) {
            return;
        }

        // Expired entries are dropped before adding now, so the size checked below counts only
        // 429s within the window, including this one.
        KompatInstant now = dateProvider.now();

        discardExpiredOccurrences(occurrences.iterator(), now, timeThresholdInSeconds);
        occurrences.add(now);

        // Example with limit 3 and threshold 60: 429s at seconds 0, 10 and 20 reach size 3 and
        // log. Another at 70 drops the one at 0 (70 seconds old) but keeps 10 (exactly 60), so
        // size stays 3 and the event is logged again. Every further 429 logs while the window
        // holds at least 3. A limit of 0 or less logs on every 429.
        if (occurrences.size() >= errorCountLimit) {
            analyticsLoggingService.logEvent(analyticsEventName);
            if (shouldCrashWhenLimitIsReached) {
                // The exception propagates out of process, and so out of the caller that is
                // mapping the error.
                crash();
            }
        }
    }

    private static void discardExpiredOccurrences(final Iterator<KompatInstant> occurrences, final KompatInstant now, final int timeThresholdInSeconds) {
        // Stops at the first entry within the window; next() has already moved past it, but it is
        // not removed. Entries aged exactly the threshold are kept because the test is strictly
        // greater.
        while (occurrences.hasNext() && SCRATCHDateUtils.secondsBetweenDates(occurrences.next(), now) > timeThresholdInSeconds) {
            occurrences.remove();
        }
    }

    private void crash() {
        throw new RuntimeException(String.format("The %1$s http error count limit (%2$s in %3$s seconds) has been reached. We will now crash.",
                429, errorCountLimit, timeThresholdInSeconds));
    }
}
