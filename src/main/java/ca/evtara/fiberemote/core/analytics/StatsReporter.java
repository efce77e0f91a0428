/*
 * Records analytics events, one event per call.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;

public interface StatsReporter {

    void recordEvent(AnalyticsEvent event);

}
