/*
 * Adapts the AnalyticsLogger interface, which takes plain parameter maps, to an
 * AnalyticsLoggingService, which takes AnalyticsEventParameters. Both logging methods wrap the map
 * in a fresh AnalyticsEventParametersImpl and hand it, with their other arguments, to the service
 * given at construction.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.util.Map;

public class FonseAnalyticsLoggerImpl implements AnalyticsLogger {
    /**
     * Every call goes to this service, so a null one makes each logging call throw
     * NullPointerException.
     */
    private final AnalyticsLoggingService analyticsLoggingService;

    public FonseAnalyticsLoggerImpl(AnalyticsLoggingService analyticsLoggingService) {
        this.analyticsLoggingService = analyticsLoggingService;
    }

    @Override
    public void logAnalyticsEvent(AnalyticsEventName eventName, Map<AnalyticsEventParamName, Object> params) {
        analyticsLoggingService.logEvent(eventName, createAnalyticsEventParameters(params));
    }

    @Override
    public void logAnalyticsEventForPlayable(AnalyticsEventName eventName, Playable playable, PlaybackSessionAnalyticsContext analyticsContext, Map<AnalyticsEventParamName, Object> params) {
        analyticsLoggingService.logEventForPlayable(eventName, playable, analyticsContext, createAnalyticsEventParameters(params));
    }

    /**
     * A new parameters object is built for each event, so no two logged events share one.
     */
    private AnalyticsEventParameters createAnalyticsEventParameters(Map<AnalyticsEventParamName, Object> params) {
        AnalyticsEventParametersImpl analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameters(params);
        return analyticsEventParameters;
    }

}
