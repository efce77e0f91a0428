package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;

import java.util.List;

/**
 * Builds the operation that sends a batch of analytics events to the stats service.
 */
public interface AnalyticsOperationFactory
{
    AnalyticsSendDataOperation createSendDataOperationWithEvents(List<AnalyticsEvent> eventsToSend);
}
