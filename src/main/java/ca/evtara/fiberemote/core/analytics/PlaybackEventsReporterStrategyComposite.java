/*
 * Merges the parameter maps from a set of strategies into one new HashMap, asking each strategy in
 * the set's iteration order. When two strategies return the same key, the one asked later
 * overwrites the earlier value. The factory passes a HashSet, whose iteration order is not
 * defined.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class PlaybackEventsReporterStrategyComposite implements PlaybackEventsReporterStrategy {
    private final Set<PlaybackEventsReporterStrategy> playbackEventsReporterStrategies;

    PlaybackEventsReporterStrategyComposite(final Set<PlaybackEventsReporterStrategy> playbackEventsReporterStrategies) {
        this.playbackEventsReporterStrategies = playbackEventsReporterStrategies;
    }

    @Override
    public Map<AnalyticsEventParamName, Object> createAdditionalPlaybackEventParameters() {
        // Built anew on each call, and putAll copies entries into it, so changing the result
        // leaves each strategy's own map untouched.
        Map<AnalyticsEventParamName, Object> analyticsEventParams = new HashMap<AnalyticsEventParamName, Object>();

        // An empty set gives an empty map.
        for (PlaybackEventsReporterStrategy playbackEventsReporterStrategy : playbackEventsReporterStrategies) {
            final Map<AnalyticsEventParamName, Object> newAnalyticsEventParams = playbackEventsReporterStrategy.createAdditionalPlaybackEventParameters();
            // A strategy that returns null makes putAll throw NullPointerException.
            analyticsEventParams.putAll(newAnalyticsEventParams);
        }
        return analyticsEventParams;
    }
}
