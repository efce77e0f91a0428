/*
 * Wraps the connector's ad event report in an operation of its own. On start, it asks the
 * connector for an inner operation for the stored URL. It registers that inner operation and its
 * finish subscription with this operation's subscription manager, then starts it. When the inner
 * operation finishes, its result is dispatched unchanged as this operation's result.
 */
package ca.evtara.fiberemote.ticore.playback.ad;

import ca.evtara.fiberemote.ticore.playback.connector.AdEventReportingConnector;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class AdEventReportingOperation extends SCRATCHShallowOperation<SCRATCHNoContent> {
    private final AdEventReportingConnector adEventReportingConnector;
    private final String reportingUrl;

    public AdEventReportingOperation(AdEventReportingConnector adEventReportingConnector, String reportingUrl) {
        this.adEventReportingConnector = adEventReportingConnector;
        this.reportingUrl = reportingUrl;
    }

    @Override
    public void start() {
        final SCRATCHOperation operation = adEventReportingConnector.reportAdEvent(reportingUrl);
        // Registers the inner operation with the same manager that holds the finish subscription
        // below.
        subscriptionManager.add(operation);
        operation.didFinishEvent().subscribe(
                subscriptionManager,
                this,
                new SCRATCHConsumer2<SCRATCHOperationResult<SCRATCHNoContent>, AdEventReportingOperation>() {
                    @Override
                    public void accept(SCRATCHOperationResult<SCRATCHNoContent> data, AdEventReportingOperation context) {
                        // The context argument is the this passed to subscribe above, so the inner
                        // result becomes this operation's result as is.
                        context.dispatchResult(data);
                    }
                });
        // Started after subscribing, so a finish during start reaches the consumer.
        operation.start();
    }
}
