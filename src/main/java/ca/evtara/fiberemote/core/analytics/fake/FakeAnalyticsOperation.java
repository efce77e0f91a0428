/*
 * Stands in for a real analytics send. The nested factory builds operations that share its
 * operation and dispatch queues. Each operation, when executed, returns a result wrapping the very
 * list of events it was given, and sends nothing anywhere.
 */
package ca.evtara.fiberemote.core.analytics.fake;

import ca.evtara.fiberemote.core.analytics.AnalyticsOperationFactory;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendDataOperation;
import ca.evtara.fiberemote.core.analytics.AnalyticsSendOperationResult;
import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.operation.SimpleOperation;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.List;

public class FakeAnalyticsOperation extends SimpleOperation<AnalyticsSendOperationResult> implements AnalyticsSendDataOperation {

    private final List<AnalyticsEvent> eventsToSend;

    public FakeAnalyticsOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatcher, List<AnalyticsEvent> eventsToSend) {
        super(operationQueue, dispatcher);
        this.eventsToSend = eventsToSend;
    }

    @Override
    protected AnalyticsSendOperationResult simpleExecute() {
        AnalyticsSendOperationResult result = new AnalyticsSendOperationResult();
        // The result value is the same list passed to the constructor, so callers get back exactly
        // the events they asked to send.
        result.initializeWithResultValue(eventsToSend);
        return result;
    }

    @Override
    protected AnalyticsSendOperationResult createEmptyOperationResult() {
        // No empty result object is built here; this method returns null.
        return null;
    }

    /**
     * Implements the operation factory, so it can be used wherever that factory is expected; every
     * operation it creates uses the two queues given here.
     */
    public static class Factory implements AnalyticsOperationFactory {

        private final SCRATCHOperationQueue operationQueue;
        private final SCRATCHDispatchQueue dispatchQueue;

        public Factory(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
            this.operationQueue = operationQueue;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public AnalyticsSendDataOperation createSendDataOperationWithEvents(List<AnalyticsEvent> eventsToSend) {
            return new FakeAnalyticsOperation(operationQueue, dispatchQueue, eventsToSend);
        }

    }

}
