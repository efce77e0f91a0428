/*
 * Serializable SCRATCHNetworkQueue that forwards add and isSerial to the current environment's
 * networkQueue. That queue is looked up through initializeFields both at construction and after
 * deserialization.
 */
package ca.evtara.fiberemote.core.fonse;

import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

class DeserializableNetworkQueue extends DeserializableProxy<SCRATCHNetworkQueue> implements SCRATCHNetworkQueue
{
    @Override
    protected void initializeFields()
    {
        delegate = EnvironmentFactory.currentEnvironment.networkQueue;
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
