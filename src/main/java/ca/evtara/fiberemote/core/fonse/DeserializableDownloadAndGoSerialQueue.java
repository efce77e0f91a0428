/*
 * Serializable SCRATCHDispatchQueue that passes add and isSerial to the current environment's
 * downloadAndGoSerialQueue. That queue is fetched through initializeFields when the object is
 * built and again once it is deserialized.
 */
package ca.evtara.fiberemote.core.fonse;

import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;

class DeserializableDownloadAndGoSerialQueue extends DeserializableProxy<SCRATCHDispatchQueue> implements SCRATCHDispatchQueue
{
    @Override
    protected void initializeFields()
    {
        delegate = EnvironmentFactory.currentEnvironment.downloadAndGoSerialQueue;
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
