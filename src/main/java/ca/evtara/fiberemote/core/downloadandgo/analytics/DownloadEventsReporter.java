/*
 * Declares the serializable set of callbacks for reporting download lifecycle events: start,
 * license renewal start and completion, cancellation, pause, completion, deletion and error.
 */
package ca.evtara.fiberemote.core.downloadandgo.analytics;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;

import java.io.Serializable;

public interface DownloadEventsReporter extends Serializable
{
    /**
     * The queue count argument is supplied by the caller and is reported exactly as given.
     */
    void reportDownloadStarted(DownloadAsset downloadAsset, int downloadQueueItemsCount);
    void reportDownloadRenewLicenseStarted(DownloadAsset downloadAsset, int downloadQueueItemsCount);
    void reportDownloadCancelled(DownloadAsset downloadAsset);
    void reportDownloadPaused(DownloadAsset downloadAsset);
    void reportDownloadCompleted(DownloadAsset downloadAsset, int downloadQueueItemsCount);
    void reportDownloadRenewLicenseCompleted(DownloadAsset downloadAsset, int downloadQueueItemsCount);
    void reportDownloadDeleted(DownloadAsset downloadAsset);
    void reportDownloadError(DownloadAsset downloadAsset, String errorMessage);
}
