/*
 * Declares a playback analytics report as an event name plus its parameters, both exposed through
 * read-only accessors.
 */
package ca.evtara.fiberemote.core.watchon.cast.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;

public interface AnalyticsReport
{
    public PlaybackAnalyticsEventName analyticsEventName();
    public AnalyticsEventParameters analyticsEventParameters();
}
