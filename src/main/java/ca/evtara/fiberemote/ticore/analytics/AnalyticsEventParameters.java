/*
 * Collects an event's parameters keyed by reporting name, through typed add overloads or a bulk
 * add from a map. It exposes the collected values as a map, and instances must be serializable.
 */
package ca.evtara.fiberemote.ticore.analytics;

import java.io.Serializable;
import java.util.Map;

public interface AnalyticsEventParameters extends Serializable
{
    void addParameter(AnalyticsEventParamName name, String value);

    void addParameter(AnalyticsEventParamName name, Number value);

    void addParameter(AnalyticsEventParamName name, Object value);

    void addParameter(AnalyticsEventParamName name, boolean value);

    void addParameters(Map<AnalyticsEventParamName, Object> parameters);

    Map<String, Object> getParameters();
}
