/*
 * Serializable SCRATCHOperationQueue that passes add and isSerial to the current environment's
 * operationQueue. That queue is resolved through initializeFields when the object is created and
 * again when it is read back from a stream.
 */
package ca.evtara.fiberemote.core.fonse;

import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

class DeserializableOperationQueue extends DeserializableProxy<SCRATCHOperationQueue> implements SCRATCHOperationQueue
{
    @Override
    protected void initializeFields()
    {
        delegate = EnvironmentFactory.currentEnvironment.operationQueue;
    }

    @Override
    public void add(final SCRATCHQueueTask task)
    {
        delegate.add(task);
    }

    @Override
    public boolean isSerial()
    {
        return delegate.isSerial();
    }
}
