/*
 * Serializable SCRATCHDispatchQueue that forwards add and isSerial to the current environment's
 * dispatchQueue. The base class runs initializeFields at construction and again after
 * deserialization, so the queue is looked up each time rather than stored in the stream.
 */
package ca.evtara.fiberemote.core.fonse;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

class DeserializableDispatchQueue extends DeserializableProxy<SCRATCHDispatchQueue> implements SCRATCHDispatchQueue
{
    @Override
    protected void initializeFields()
    {
        delegate = EnvironmentFactory.currentEnvironment.dispatchQueue;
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
