/*
 * A StatsReporter that can also hand out inspectors for the events it records.
 */
package ca.evtara.fiberemote.core.analytics;

public interface InspectableStatsReporter extends StatsReporter {
    AnalyticsServiceInspector createInspector();
}
