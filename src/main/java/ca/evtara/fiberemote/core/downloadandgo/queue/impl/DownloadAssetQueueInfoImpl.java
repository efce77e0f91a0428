/*
 * Keeps one queued asset's status in a behavior subject, so a subscriber gets the current value
 * when it subscribes and each change after that. The id is fixed at construction, and the error is
 * a plain mutable field.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class DownloadAssetQueueInfoImpl implements DownloadAssetQueueInfo
{
    /**
     * Starts as UNDEFINED, and that value stays when the constructor receives a null status.
     */
    private final SCRATCHBehaviorSubject<Status> status = SCRATCHObservables.behaviorSubject(Status.UNDEFINED);
    private final DownloadAssetUniqueId downloadAssetUniqueId;
    private SCRATCHOperationError error;

    public DownloadAssetQueueInfoImpl(DownloadAssetUniqueId downloadAssetUniqueId, Status status, SCRATCHOperationError error)
    {
        this.downloadAssetUniqueId = downloadAssetUniqueId;
        this.error = error;
        if(status != null)
        {
            // Plain notifyEvent is used because the subject is new, so any non-null status given
            // here replaces UNDEFINED.
            this.status.notifyEvent(status);
        }
    }

    public DownloadAssetQueueInfoImpl(DownloadAssetUniqueId downloadAssetUniqueId)
    {
        this(downloadAssetUniqueId, null, null);
    }

    @Override
    public void setStatus(Status value)
    {
        // Setting the status it already holds, for example DOWNLOADING twice, sends no second
        // notification.
        status.notifyEventIfChanged(value);
    }

    @Override
    public DownloadAssetUniqueId downloadAssetUniqueId()
    {
        return downloadAssetUniqueId;
    }

    @Override
    public SCRATCHOperationError error()
    {
        return error;
    }

    @Override
    public void setError(SCRATCHOperationError error)
    {
        // Changing the error notifies nobody, and readers only see it through error().
        this.error = error;
    }

    @Override
    public SCRATCHObservable<Status> status()
    {
        return status;
    }
}
