package ca.evtara.fiberemote.core.analytics;

import java.util.Map;

/**
 * Records a named custom event with its parameters in New Relic.
 */
public interface NewRelicReporter
{
    void recordEvent(String eventName, Map<String, Object> parameters);
}
