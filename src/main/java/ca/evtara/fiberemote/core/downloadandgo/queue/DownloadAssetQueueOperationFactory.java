package ca.evtara.fiberemote.core.downloadandgo.queue;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * Groups operations that have specific usage for download assets queue management.
 */
public interface DownloadAssetQueueOperationFactory
{
    /**
     * Estimated total size, in bytes, of the assets waiting in the queue.
     */
    SCRATCHOperation<Long> estimatedQueueSizeInBytesOperation();
    /**
     * Refreshes the asset's check-out token, then emits a downloader set up for it.
     */
    SCRATCHOperation<VideoDownloader> refreshCheckOutTokenAndSetupVideoDownloaderOperation(DownloadAsset downloadAsset);
}
