/*
 * Entry points for logging an analytics event with its parameters, either alone or together with a
 * playable item and the playback session's analytics context.
 */
package ca.evtara.fiberemote.ticore.analytics;

import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.util.Map;

public interface AnalyticsLogger {

    void logAnalyticsEvent(AnalyticsEventName event, Map<AnalyticsEventParamName, Object> parameters);

    void logAnalyticsEventForPlayable(AnalyticsEventName event, Playable playable, PlaybackSessionAnalyticsContext analyticsContext, Map<AnalyticsEventParamName, Object> parameters);
}
