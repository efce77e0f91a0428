package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;

import java.util.List;

/**
 * Hands out logged event batches per destination and receives the outcome of each send.
 */
public interface AnalyticsReportingService
{
    List<AnalyticsEvent> getLoggedEventsBatch(AnalyticsEventDestination destination);

    /**
     * Inform the reporting service that the last reported batch of events has been successfully sent to its destination.
     *
     * @param batch
     *            The batch of events previously returned by getLoggedEventsBatch()
     */
    void batchReportingSucceeded(List<AnalyticsEvent> batch, AnalyticsEventDestination destination);

    /**
     * Inform the reporting service that the last reported batch of events encountered errors while being sent to its destination.
     *
     * @param batch
     *            The batch of events previously returned by getLoggedEventsBatch()
     */
    void batchReportingFailed(List<AnalyticsEvent> batch, AnalyticsEventDestination destination);
}
