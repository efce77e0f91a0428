/*
 * Supplies extra parameters, keyed by parameter name, to add to playback analytics events.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;

import java.util.Map;

public interface PlaybackEventsReporterStrategy {
    public Map<AnalyticsEventParamName, Object> createAdditionalPlaybackEventParameters();
}
