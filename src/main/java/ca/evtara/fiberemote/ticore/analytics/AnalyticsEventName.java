/*
 * Describes an analytics event: its reporting name, its New Relic preference key and that key's
 * default, the destinations it goes to, and its category.
 */
package ca.evtara.fiberemote.ticore.analytics;

import java.util.List;

public interface AnalyticsEventName
{
    String getReportingName();
    String getNewRelicExpressionPreferenceKeyName();
    String getNewRelicExpressionPreferenceKeyDefaultValue();
    List<AnalyticsEventDestination> getDestinations();
    AnalyticsEventType getEventType();
}
