/*
 * Sends a batch of analytics events as one authenticated POST to the /events path under the base
 * URL, with the events serialized to a compressed JSON array. Every result built here carries the
 * same event list. An empty or cancelled result lists them as not-sent events. A converted
 * response holds them as its result value.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsSendDataOperation;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendOperationResult;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEventMapper;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.http.AbstractAuthenticatedHttpOperation;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;

import java.util.List;

public class CompanionWSSendAnalyticsStatisticsOperation extends AbstractAuthenticatedHttpOperation<AnalyticsSendOperationResult> implements AnalyticsSendDataOperation
{
    private final List<AnalyticsEvent> eventsToSend;

    public CompanionWSSendAnalyticsStatisticsOperation(String baseUrl, SCRATCHNetworkQueue networkQueue, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, SCRATCHHttpRequestFactory httpRequestFactory, HttpHeaderProvider headerProvider, List<AnalyticsEvent> eventsToSend, TokenResolver tokenResolver)
    {
        super(baseUrl, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, tokenResolver);
        // A null list is rejected at construction, because the request body and every result hook
        // read this list.
        Validate.notNull(eventsToSend);
        this.eventsToSend = eventsToSend;
        // Queued at background priority, so this upload ranks below higher-priority tasks on the
        // shared queues.
        this.setPriority(SCRATCHQueueTaskPriority.BACKGROUND);
    }

    @Override
    protected SCRATCHHttpRequestBody getRequestBody()
    {
        // Each event becomes one element of the JSON array, and the array text is compressed, so
        // the body grows with the list given to the factory.
        final SCRATCHJsonArray jsonArray = AnalyticsEventMapper.fromList(eventsToSend);
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(jsonArray.toString()).setRequestContentType(
                "application/json").setCompressBody(true).build();
    }

    @Override
    protected SCRATCHHttpMethod getMethod()
    {
        return SCRATCHHttpMethod.POST;
    }

    @Override
    protected AnalyticsSendOperationResult createEmptyOperationResult()
    {
        // Marks the whole batch as not sent, so a caller reading this result sees every event as
        // undelivered.
        AnalyticsSendOperationResult emptyOperationResult = new AnalyticsSendOperationResult();
        emptyOperationResult.setNotSentEvents(eventsToSend);
        return emptyOperationResult;
    }

    @Override
    protected AnalyticsSendOperationResult createCancelledOperationResult()
    {
        // Keeps the base class's cancelled result but attaches the whole list as not sent.
        final AnalyticsSendOperationResult result = super.createCancelledOperationResult();
        result.setNotSentEvents(eventsToSend);
        return result;
    }

    @Override
    protected AnalyticsSendOperationResult convertHttpResponseToOperationResult(SCRATCHJsonRootNode jsonNode)
    {
        // The JSON response is not read. Reaching this hook means the whole batch is treated as
        // sent, with the events as the result value.
        final AnalyticsSendOperationResult result = new AnalyticsSendOperationResult();
        result.initializeWithResultValue(eventsToSend);
        return result;
    }

    @Override
    protected String getRequestPath()
    {
        return "/events";
    }
}
