/*
 * Serializable queue entry for one download asset, made up of a status that is read as an
 * observable and changed through setStatus, the asset's unique id, and a separate error value that
 * is read and written directly.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

public interface DownloadAssetQueueInfo extends Serializable
{
    enum Status
    {
        UNDEFINED,
        WAITING,
        INITIALIZING_DOWNLOAD,
        DOWNLOADING,
        COMPLETED,
        PAUSING,
        PAUSED,
        CANCELING,
        CANCELED,
        ERROR,
    }

    void setStatus(Status value);

    SCRATCHObservable<Status> status();

    DownloadAssetUniqueId downloadAssetUniqueId();

    SCRATCHOperationError error();

    void setError(SCRATCHOperationError error);
}
