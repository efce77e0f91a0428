/*
 * Logging entry points that build an analytics event from a name combined with a page, parameters,
 * content, a predefined definition or a playable with its playback context, and return the created
 * event.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsContent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.PlaybackSessionAnalyticsContext;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

public interface AnalyticsLoggingService
{
    /**
     * Logs a filter being switched on or off, given the filter's name and its new state.
     */
    AnalyticsEvent logFilterToggle(String filter, boolean enabled);
    AnalyticsEvent logEvent(AnalyticsEventName eventName);
    AnalyticsEvent logEvent(AnalyticsEventName eventName, FonseAnalyticsEventPageName pageName);
    AnalyticsEvent logEvent(AnalyticsEventName eventName, AnalyticsEventParameters parameters);
    AnalyticsEvent logEvent(AnalyticsEventName eventName, AnalyticsContent content);
    AnalyticsEvent logEvent(AnalyticsEventName name, AnalyticsContent content, AnalyticsEventParameters analyticsEventParameters);
    AnalyticsEvent logEvent(AnalyticsEventDefinition definition);
    /**
     * Variant for playback, taking the playable, its session context and extra parameters
     * together.
     */
    AnalyticsEvent logEventForPlayable(AnalyticsEventName eventName, Playable playable, PlaybackSessionAnalyticsContext playbackSessionAnalyticsContext, AnalyticsEventParameters analyticsEventParameters);
}
