/*
 * Binds one download asset to a state fixed at construction. Queue, delete, cancel and
 * license-renewal requests for that asset are forwarded to DownloadOperationService.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class DownloadableImpl<T extends DownloadAsset> implements Downloadable<T> {
    protected final T downloadAsset;
    /**
     * A snapshot passed in by the creator; it is not updated here when the asset's status changes.
     */
    private final Downloadable.State state;
    private final DownloadOperationService downloadOperationService;

    public DownloadableImpl(T downloadAsset, Downloadable.State state, DownloadOperationService downloadOperationService) {
        this.downloadAsset = downloadAsset;
        this.state = state;
        this.downloadOperationService = downloadOperationService;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> addToQueue() {
        return downloadOperationService.addToDownloadQueue(downloadAsset);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteDownload() {
        return downloadOperationService.deleteDownload(downloadAsset);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelDownload() {
        return downloadOperationService.cancelDownload(downloadAsset);
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelOrDeleteAccordingToStatus() {
        // Reads only the first status value and picks an action from it. Finished, error, expired,
        // offline or removed assets are deleted, and an active download is cancelled. Every other
        // status gets an already-resolved no-content promise, so READY_TO_DOWNLOAD does nothing.
        return downloadAsset.status().convert(SCRATCHPromise.<DownloadAsset.DownloadStatus>fromFirst()).onSuccessReturn(status -> {
            switch (status) {
                case REMOVED_FROM_PVR:
                case PVR_IS_OFFLINE:
                case DOWNLOADED:
                case DELETING:
                case NOT_FOUND:
                case IN_ERROR:
                case IN_ERROR_EXPIRED:
                case IN_ERROR_DELETING:
                case EXPIRED:
                    return deleteDownload();
                case DOWNLOADING:
                    return cancelDownload();
                // Covers every status not listed above, including READY_TO_DOWNLOAD.
                default:
                    return SCRATCHPromise.<SCRATCHNoContent>resolved(SCRATCHNoContent.sharedInstance());
            }
        });
    }

    @Override
    public SCRATCHPromise<VodAssetCheckOut> renew() {
        // Only VodAsset instances can renew, and the cast below depends on this check.
        if (downloadAsset instanceof VodAsset) {
            return downloadOperationService.renewVodAssetLicense((VodAsset) downloadAsset);
        }
        // Any other asset type fails by throwing right away, not through a rejected promise, so
        // callers must be ready for an exception at call time.
        throw new RuntimeException("Renew license is not available for class " + downloadAsset.getClass().getName());
    }

    @Override
    public T downloadAsset() {
        return downloadAsset;
    }

    @Override
    public State state() {
        return state;
    }
}
