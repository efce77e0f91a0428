/*
 * Adds one parameter, PLAYBACK_ORIGINAL_TIMESTAMP, holding the current time as an ISO 8601 string.
 * The time is read on each call, not at construction.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;

import java.util.HashMap;
import java.util.Map;

class PlaybackEventsReporterStrategyOriginalTimestamp implements PlaybackEventsReporterStrategy {
    private final SCRATCHDateProvider dateProvider;
    private final DateFormatter dateFormatter;

    PlaybackEventsReporterStrategyOriginalTimestamp(final SCRATCHDateProvider dateProvider, final DateFormatter dateFormatter) {
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
    }

    @Override
    public Map<AnalyticsEventParamName, Object> createAdditionalPlaybackEventParameters() {
        // A fresh map on each call, so callers may change or merge it freely.
        HashMap<AnalyticsEventParamName, Object> params = new HashMap<AnalyticsEventParamName, Object>();
        // Two calls on the same strategy can therefore give different timestamps.
        String originalTimestamp = this.dateFormatter.formatIso8601Date(this.dateProvider.now());
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_ORIGINAL_TIMESTAMP, originalTimestamp);
        return params;
    }
}
