/*
 * Fluent, per-event reporting configuration covering the reporting name, event type, destinations,
 * a sampling expression default and per-destination settings. Fields are package-private so the
 * analytics package can read them. setImportant also records the name in a static set shared by
 * every configuration.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalyticsEventNameConfiguration
{

    private static final List<AnalyticsEventDestination> DEFAULT_DESTINATIONS =
            TiCollectionsUtils.listOf(AnalyticsEventDestination.STATS, AnalyticsEventDestination.NEW_RELIC);
    /**
     * Shared across all instances and returned live by getImportantEventNames, so additions from
     * any configuration are visible everywhere.
     */
    private static final Set<String> importantEventNames = new HashSet<String>();

    String reportingName;
    AnalyticsEventType eventType = AnalyticsEventType.GENERIC;
    /**
     * Each configuration gets its own mutable copy of the two default destinations.
     */
    List<AnalyticsEventDestination> destinations = new ArrayList<AnalyticsEventDestination>(DEFAULT_DESTINATIONS);
    String newRelicExpressionPreferenceKeyDefaultValue = "true";
    Map<AnalyticsEventDestination,Object> destinationConfigurations = new HashMap<AnalyticsEventDestination, Object>();

    public static AnalyticsEventNameConfiguration configure(String reportingName)
    {
        AnalyticsEventNameConfiguration result = new AnalyticsEventNameConfiguration();
        result.reportingName = reportingName;
        return result;
    }

    public static AnalyticsEventNameConfiguration configure()
    {
        return configure(null);
    }

    public AnalyticsEventNameConfiguration destinations(AnalyticsEventDestination ... destinations)
    {
        // Replaces the defaults with a fixed-size list backed by the argument array; adding to or
        // removing from it throws UnsupportedOperationException.
        this.destinations = Arrays.asList(destinations);
        return this;
    }

    public AnalyticsEventNameConfiguration newRelicSamplingPct(int value)
    {
        // For example, a value of 25 yields the expression "samplingPercentile <= 25".
        this.newRelicExpressionPreferenceKeyDefaultValue = String.format("samplingPercentile <= %d",value);
        return this;
    }

    public AnalyticsEventNameConfiguration setImportant()
    {
        // Uses the name as given; a configuration made with configure() adds null to the set.
        importantEventNames.add(reportingName);
        return this;
    }

    public static Set<String> getImportantEventNames()
    {
        return importantEventNames;
    }

    public AnalyticsEventNameConfiguration eventType(AnalyticsEventType eventType)
    {
        this.eventType = eventType;
        return this;
    }
}
