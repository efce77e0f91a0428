/*
 * Builds the HTTP operation that posts a list of analytics events, handing it the base URL, the
 * network, operation and dispatch queues, the request factory, the header provider and the token
 * resolver inherited from HttpOperationFactory.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendDataOperation;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;

import java.util.List;

public class CompanionWSAnalyticsOperationFactory extends HttpOperationFactory implements AnalyticsOperationFactory
{
    @Override
    public AnalyticsSendDataOperation createSendDataOperationWithEvents(List<AnalyticsEvent> eventsToSend)
    {
        // Checks the inherited parameters before any of them is read into the new operation.
        this.validateMandatoryParameters();
        return new CompanionWSSendAnalyticsStatisticsOperation(
                baseUrl.getValue(),
                networkQueue,
                operationQueue,
                dispatchQueue,
                httpRequestFactory,
                headerProvider,
                eventsToSend, tokenResolver);
    }
}
