/*
 * A base factory that holds the two queues operations are built with. Both setters return this, so
 * calls can be chained.
 */
package ca.evtara.fiberemote.core.operation;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class SimpleOperationFactory
{
    protected SCRATCHOperationQueue operationQueue;
    protected SCRATCHDispatchQueue dispatchQueue;

    /**
     * Fails validation if either queue is still null, that is, if its setter was never called or
     * was called with null.
     */
    protected void validateMandatoryParameters()
    {
        Validate.notNull(operationQueue);
        Validate.notNull(dispatchQueue);
    }

    public SimpleOperationFactory setDispatchQueue(SCRATCHDispatchQueue dispatchQueue)
    {
        this.dispatchQueue = dispatchQueue;
        return this;
    }

    public SimpleOperationFactory setOperationQueue(SCRATCHOperationQueue operationQueue)
    {
        this.operationQueue = operationQueue;
        return this;
    }
}
