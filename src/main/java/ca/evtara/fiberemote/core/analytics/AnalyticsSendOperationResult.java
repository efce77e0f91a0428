/*
 * Holds the outcome of sending analytics events, with a list-of-events result type plus a separate
 * list of the events that were not sent.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;

import java.util.List;

public class AnalyticsSendOperationResult extends SimpleOperationResult<List<AnalyticsEvent>>
{
    /**
     * Null until setNotSentEvents is called; the setter keeps the caller's list reference rather
     * than a copy.
     */
    private List<AnalyticsEvent> notSentEvents;

    public List<AnalyticsEvent> getNotSentEvents()
    {
        return notSentEvents;
    }

    public void setNotSentEvents(List<AnalyticsEvent> notSentEvents)
    {
        this.notSentEvents = notSentEvents;
    }
}
