/*
 * A base operation whose whole job is one synchronous simpleExecute call; internalRun dispatches
 * the value it returns as the operation's result.
 */
package ca.evtara.fiberemote.core.operation;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public abstract class SimpleOperation<T extends OperationResult> extends AbstractOperation<T>
{
    public SimpleOperation(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue)
    {
        super(operationQueue, dispatchQueue);
    }

    /**
     * Its return value goes straight to dispatchResult.
     */
    protected abstract T simpleExecute();

    @Override
    public void internalRun()
    {
        dispatchResult(simpleExecute());
    }
}
