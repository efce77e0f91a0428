/*
 * Queue operation whose result is an analytics send outcome.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.operation.Operation;

public interface AnalyticsSendDataOperation extends Operation<AnalyticsSendOperationResult>
{

}
