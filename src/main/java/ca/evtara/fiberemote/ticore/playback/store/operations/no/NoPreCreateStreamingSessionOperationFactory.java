/*
 * Supplies a pre-create streaming session operation that does no work: each call to
 * createOperation builds a new operation whose execution reports success with no content.
 */
package ca.evtara.fiberemote.ticore.playback.store.operations.no;

import ca.evtara.fiberemote.ticore.playback.store.PreCreateStreamingSessionOperationFactory;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultNoContent;
import com.dralanor.scratch.core.operation.SCRATCHSimpleOperation;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public class NoPreCreateStreamingSessionOperationFactory implements PreCreateStreamingSessionOperationFactory
{
    @Override
    public SCRATCHOperation<SCRATCHNoContent> createOperation()
    {
        // A fresh operation is built on each call, so callers never share one instance; both queue
        // arguments are the same synchronous queue.
        return new SCRATCHSimpleOperation<SCRATCHNoContent>(SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance()) {
            @Override
            protected SCRATCHOperationResult<SCRATCHNoContent> simpleExecute()
            {
                return SCRATCHOperationResultNoContent.success();
            }
        };
    }
}
