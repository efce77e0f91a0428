/*
 * Stores logged analytics events, hands out a batch per destination, and receives the success or
 * failure of reporting each batch.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;

import java.util.List;

public interface AnalyticsEventStore
{
    void addNewEvent(AnalyticsEvent event);

    /**
     * A batch is scoped to a single destination.
     */
    List<AnalyticsEvent> getEventsBatchToReport(AnalyticsEventDestination destination);

    void reportBatchReportingSucceededForBatch(List<AnalyticsEvent> batch, AnalyticsEventDestination destination);

    void reportBatchReportingFailedForBatch(List<AnalyticsEvent> batch, AnalyticsEventDestination destination);
}
