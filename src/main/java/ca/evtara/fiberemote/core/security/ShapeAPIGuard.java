/*
 * Defines the hooks a request layer calls around an HTTP exchange: generateHeaders builds a header
 * map from an outgoing request's URL, method, headers and body, and analyzeResponse receives what
 * came back. None is a serializable singleton that contributes no headers and ignores responses
 * and analytics. Analytics records how long an initialization phase took and the URLs of requests
 * logged as undecorated. It turns them into analytics events once initialization is done and an
 * AnalyticsService is set, at whichever of those two steps comes last.
 */
package ca.evtara.fiberemote.core.security;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface ShapeAPIGuard
{

    Map<String, String> generateHeaders(String requestUrl, String requestMethod, Map<String, List<String>> headers, byte[] body);

    void analyzeResponse(String responseUrl, Map<String, List<String>> responseHeaders, byte[] body, int responseCode);

    void setAnalyticsService(AnalyticsService analyticsService);

    /**
     * None implementation of {@link ca.evtara.fiberemote.core.security.ShapeAPIGuard}
     */
    public static final class None implements ShapeAPIGuard, Serializable
    {
        /**
         * This is the single shared instance; the private constructor means sharedInstance() and
         * readResolve hand out only this object.
         */
        private static final None sharedInstance = new None();

        private None()
        {

        }

        @Override
        public Map<String, String> generateHeaders(final String requestUrl, final String requestMethod, final Map<String, List<String>> headers, final byte[] body)
        {
            // An empty map means no headers are contributed; Collections.emptyMap is immutable, so
            // a caller must copy it before adding entries.
            return Collections.emptyMap();
        }

        /**
         * Deserialization swaps any freshly read None for sharedInstance, so a serialization round
         * trip still leaves a single instance.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }

        public static ShapeAPIGuard sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public void analyzeResponse(final String responseUrl, final Map<String, List<String>> responseHeaders, final byte[] body, final int responseCode)
        {
            // do nothing
        }

        @Override
        public void setAnalyticsService(final AnalyticsService analyticsService)
        {
            // do nothing
        }
    }

    /**
     * Declared inside an interface, so it is implicitly public and static and can be created on
     * its own.
     */
    public class Analytics
    {
        private long initStartTime;
        /**
         * Zero means initialization has not finished yet; setAnalyticsService checks this before
         * reporting.
         */
        private long initDoneTime;
        /**
         * Zero means no undecorated request has been logged; reportStats then sends 0 for the
         * delta.
         */
        private long firstRequestTime;
        private boolean initSuccessful;
        /**
         * URLs logged since the last report; reportStats sends one event per entry and then
         * empties the list.
         */
        private final List<String> undecoratedRequestsUrl = new ArrayList<String>(20);
        private AnalyticsService analyticsService;

        public void setAnalyticsService(final AnalyticsService analyticsService)
        {
            this.analyticsService = analyticsService;
            
            // Reports here only when initialization has already finished; otherwise
            // logInitDoneTime will do the reporting once it runs.
            if (this.initDoneTime != 0)
            {
                reportStats();
            }
        }

        public void logInitStartTime()
        {
            this.initStartTime = System.currentTimeMillis();
        }

        public void logInitDoneTime(boolean success)
        {
            this.initDoneTime = System.currentTimeMillis();
            this.initSuccessful = success;

            // Reports at once; without an AnalyticsService no event is logged.
            reportStats();
        }

        public void logUndecoratedRequest(final String url)
        {
            // remember when the first undecorated request happened
            if (this.firstRequestTime == 0)
            {
                this.firstRequestTime = System.currentTimeMillis();
            }

            undecoratedRequestsUrl.add(url);
        }

        private void reportStats()
        {
            if (analyticsService != null)
            {
                AnalyticsEventParametersImpl eventParameters = new AnalyticsEventParametersImpl();
                // For example, a start at 1000 and a finish at 1450 give 450 ms.
                eventParameters.addParameter(FonseAnalyticsEventParamName.SHAPE_APIGUARD_INITIALIZATION_DURATION, (this.initDoneTime - this.initStartTime));
                eventParameters.addParameter(FonseAnalyticsEventParamName.SHAPE_APIGUARD_UNDECORATED_REQUESTS_COUNT, this.undecoratedRequestsUrl.size());
                // Time from the first undecorated request to the end of initialization, e.g. a
                // first request at 1200 and a finish at 1450 give 250; it is 0 when no request was
                // logged.
                eventParameters.addParameter(FonseAnalyticsEventParamName.SHAPE_APIGUARD_DELTA_BETWEEN_FIRST_REQUEST_AND_INIT_COMPLETE,
                        this.firstRequestTime != 0 ? (this.initDoneTime - this.firstRequestTime) : 0l);


                // initSuccessful only picks the event name; both events carry the same three
                // parameters.
                if (initSuccessful)
                {
                    analyticsService.logEvent(FonseAnalyticsEventName.SHAPE_APIGUARD_INITIALIZATION_SUCCESS, eventParameters);
                }
                else
                {
                    analyticsService.logEvent(FonseAnalyticsEventName.SHAPE_APIGUARD_INITIALIZATION_ERROR, eventParameters);
                }

                // Each URL gets its own event with a fresh parameter set holding just that URL.
                for (String url : TiCollectionsUtils.copyOfList(undecoratedRequestsUrl))
                {
                    eventParameters = new AnalyticsEventParametersImpl();
                    eventParameters.addParameter(FonseAnalyticsEventParamName.SHAPE_APIGUARD_UNDECORATED_REQUEST_URL, url);
                    analyticsService.logEvent(FonseAnalyticsEventName.SHAPE_APIGUARD_UNDECORATED_REQUESTS, eventParameters);
                }
            }

            // Clearing sits outside the null check, so URLs are reported at most once and are
            // dropped when no service is set; a later setAnalyticsService then reports a count of
            // zero.
            undecoratedRequestsUrl.clear();
        }

    }
}
