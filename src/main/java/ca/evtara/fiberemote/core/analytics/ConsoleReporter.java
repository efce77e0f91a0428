/*
 * NewRelicReporter that writes each event to the log instead of sending it anywhere, with long
 * parameter text cut short.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import java.util.Map;

public class ConsoleReporter implements NewRelicReporter
{
    private final Logger LOG = LoggerFactory.withName(this.getClass()).build();

    @Override
    public void recordEvent(String eventName, Map<String, Object> parameters)
    {
        // An empty map gives an empty string instead of "{}"; a null map throws
        // NullPointerException here.
        String parametersText = !parameters.isEmpty() ? parameters.toString() : "";
        // Keeps only the first 50 characters, so a 120-character map string becomes 50, even if
        // that splits an entry.
        if (parametersText.length() > 50)
        {
            parametersText = parametersText.substring(0, 50);
        }
        LOG.i("Analytics event: %s %s", eventName, parametersText);
    }
}
