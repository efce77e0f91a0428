/*
 * Turns cast session happenings into analytics events by sending each one to the injected logging
 * service. Every report method that carries data builds its own fresh parameters object, adds
 * values keyed by FonseAnalyticsEventParamName, and then logs it under the matching
 * FonseAnalyticsEventName. The two stop overloads share one event name and differ only in whether
 * a duration parameter is attached. reportEvent forwards the caller's name and parameters
 * unchanged.
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParametersImpl;

public class CastEventsReporterImpl implements CastEventsReporter
{
    /**
     * This is the single sink for every event, and the class keeps no other state.
     */
    private final AnalyticsLoggingService analyticsLoggingService;

    public CastEventsReporterImpl(final AnalyticsLoggingService analyticsLoggingService)
    {
        this.analyticsLoggingService = analyticsLoggingService;
    }

    @Override
    public void reportCastSessionStarted(CastSessionId communicationInterfaceSessionId, String modelName)
    {
        // A new parameters object per call keeps the values of one event out of any other.
        final AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.CHROMECAST_CAST_SESSION_ID, communicationInterfaceSessionId);
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.CHROMECAST_MODEL_NAME, modelName);
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_SESSION_STARTED, analyticsEventParameters);
    }

    @Override
    public void reportCastSessionFailed()
    {
        // Logged without parameters, so the failure event carries no detail.
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_SESSION_FAILED);
    }

    @Override
    public void reportCastSessionStopped()
    {
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_SESSION_STOPPED);
    }

    @Override
    public void reportCastSessionStopped(long sessionDurationMillis)
    {
        final AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        // The duration is boxed to a Long, so for example 90000 becomes the parameter value 90000L
        // in milliseconds.
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.CHROMECAST_CAST_SESSION_DURATION, Long.valueOf(sessionDurationMillis));
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_SESSION_STOPPED, analyticsEventParameters);
    }

    @Override
    public void reportCastDescriptiveVideoChanged(boolean enabled)
    {
        final AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        // The boolean is autoboxed and records the new Descriptive Video state after the change.
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.CHROMECAST_DESCRIPTIVE_VIDEO, enabled);
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_DESCRIPTIVE_VIDEO_CHANGED, analyticsEventParameters);
    }

    @Override
    public void reportCastClosedCaptionChanged(boolean enabled)
    {
        final AnalyticsEventParameters analyticsEventParameters = new AnalyticsEventParametersImpl();
        // Same pattern as the Descriptive Video report, keyed to the closed caption parameter and
        // event.
        analyticsEventParameters.addParameter(FonseAnalyticsEventParamName.CHROMECAST_CLOSED_CAPTION, enabled);
        analyticsLoggingService.logEvent(FonseAnalyticsEventName.CHROMECAST_CLOSED_CAPTION_CHANGED, analyticsEventParameters);
    }

    @Override
    public void reportEvent(AnalyticsEventName eventName, AnalyticsEventParameters eventParameters) {
        // No parameters are created here, so whatever the caller passes, including null, reaches
        // the logging service as is.
        analyticsLoggingService.logEvent(eventName, eventParameters);
    }
}
