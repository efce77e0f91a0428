package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.core.watchon.cast.castsessionid.CastSessionId;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

/**
 * Records the cast session lifecycle and caption or described-video changes as analytics events.
 */
public interface CastEventsReporter
{
    /**
     * Report when a cast session with a Chromecast is started
     * @param communicationInterfaceSessionId an ID linking this session to other analytics events
     */
    void reportCastSessionStarted(CastSessionId communicationInterfaceSessionId, String modelName);

    /**
     * Report when starting a cast session with a Chromecast has failed
     */
    void reportCastSessionFailed();

    /**
     * Report when a cast session with a Chromecast has stopped
     */
    void reportCastSessionStopped();

    /**
     * Report when a cast session with a Chromecast has stopped
     * @param sessionDurationMillis the duration of the session in millis
     */
    void reportCastSessionStopped(long sessionDurationMillis);

    /**
     * Report when Descriptive Video (DV) was changed while casting
     * @param enabled indicates whether Descriptive Video (DV) is enabled
     */
    void reportCastDescriptiveVideoChanged(boolean enabled);

    /**
     * Report when Closed Caption (CC) was changed while casting
     * @param enabled indicates whether Closed Caption (CC) is enabled
     */
    void reportCastClosedCaptionChanged(boolean enabled);

    /**
     * Passes an arbitrary event name and parameters through unchanged, for events with no
     * dedicated method here.
     */
    void reportEvent(AnalyticsEventName eventName, AnalyticsEventParameters eventParameters);
}
