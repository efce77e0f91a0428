/*
 * An AnalyticsService that can be serialized and can hand out inspectors for its own events, its
 * NewRelic events and its stats events.
 */
package ca.evtara.fiberemote.core.analytics;

import java.io.Serializable;

public interface InspectableAnalyticsService extends AnalyticsService, Serializable {
    AnalyticsServiceInspector createInspector();

    AnalyticsServiceInspector createNewRelicInspector();

    AnalyticsServiceInspector createStatsInspector();
}
