package ca.evtara.fiberemote.core.downloadandgo.service;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Service that exposes endpoints to add, cancel and delete a download.
 */
public interface DownloadOperationService {

    /**
     * Adds the asset to the download queue.
     */
    SCRATCHPromise<SCRATCHNoContent> addToDownloadQueue(DownloadAsset downloadAsset);

    /**
     * Cancels the download of the asset.
     */
    SCRATCHPromise<SCRATCHNoContent> cancelDownload(DownloadAsset downloadAsset);

    /**
     * Deletes the downloaded asset.
     */
    SCRATCHPromise<SCRATCHNoContent> deleteDownload(DownloadAsset downloadAsset);

    /**
     * Renews the license of the VOD asset.
     */
    SCRATCHPromise<VodAssetCheckOut> renewVodAssetLicense(VodAsset vodAsset);
}
