/*
 * Keeps the stored status of downloaded assets in line with what is actually on disk, and deletes
 * assets that are queued for deletion. On start it builds one shared refresh signal from the
 * application state and the resolved storage list. Each refresh re-reads three asset collections
 * on the download queue, looks up each asset's file descriptor through the storage manager and
 * checks whether its directory exists. Assets whose directory is missing become NOT_FOUND or
 * CANCELING, and NOT_FOUND assets whose directory is present again become DOWNLOADED. Separately,
 * the first non-empty batch of assets to delete is passed once to the download operation service.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Collection;
import java.util.List;

public class DownloadAssetNotFoundManager extends Daemon {
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetNotFoundManager.class);
    /**
     * Sets how long doStart waits for the to-delete collection, which is ten seconds.
     */
    private final SCRATCHDuration TO_DELETE_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(10L);

    /**
     * Holds assets already marked NOT_FOUND, which are checked again on each refresh in case their
     * directory is present again.
     */
    private final SCRATCHObservable<Collection<DownloadAsset>> notFoundDownloadAssets;
    /**
     * Holds assets expected to be on disk; any whose directory is missing is marked NOT_FOUND.
     */
    private final SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToValid;
    /**
     * Is the source for the deletion pass; only its first non-empty emission is used.
     */
    private final SCRATCHObservable<Collection<DownloadAsset>> toDeleteAssets;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    /**
     * Every pipeline observes on this queue, so the disk checks and status changes run there
     * rather than on the emitting thread.
     */
    private final SCRATCHDispatchQueue downloadAndGoQueue;
    private final SCRATCHObservable<SCRATCHApplicationState.State> foregroundApplicationState;
    private final DiskStorage diskStorage;
    private final DownloadOperationService downloadOperationService;
    /**
     * Holds assets that are currently downloading; a missing directory moves them to CANCELING.
     */
    private final SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets;

    /**
     * Only stores its dependencies; nothing is subscribed until doStart runs.
     */
    public DownloadAssetNotFoundManager(SCRATCHDispatchQueue downloadAndGoQueue,
                                        SCRATCHObservable<Collection<DownloadAsset>> downloadAssetsToValid,
                                        SCRATCHObservable<Collection<DownloadAsset>> notFoundDownloadAssets,
                                        SCRATCHObservable<Collection<DownloadAsset>> downloadingAssets,
                                        SCRATCHObservable<Collection<DownloadAsset>> toDeleteAssets,
                                        DownloadAssetsStorageManager downloadAssetsStorageManager,
                                        SCRATCHObservable<SCRATCHApplicationState.State> foregroundApplicationState,
                                        DiskStorage diskStorage,
                                        DownloadOperationService downloadOperationService) {
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadAssetsToValid = downloadAssetsToValid;
        this.notFoundDownloadAssets = notFoundDownloadAssets;
        this.downloadingAssets = downloadingAssets;
        this.toDeleteAssets = toDeleteAssets;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.foregroundApplicationState = foregroundApplicationState;
        this.diskStorage = diskStorage;
        this.downloadOperationService = downloadOperationService;
    }

    /**
     * Sets up four independent subscriptions: three refresh pipelines share one signal, and the
     * deletion pass runs on its own.
     */
    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // Is built once and shared, so the three pipelines below refresh on the same signal
        // instead of each subscribing to the application state and storages.
        SCRATCHObservable<SCRATCHNoContent> shouldRefreshObservable = shouldRefreshObservable(foregroundApplicationState, downloadAssetsStorageManager.downloadAssetsStorages());

        // On each refresh, switchMap drops the previous inner subscription and subscribes again to
        // the same collection, so the existence checks rerun against whatever the collection emits
        // after an application state or storage list change.
        shouldRefreshObservable.observeOn(downloadAndGoQueue)
                .switchMap(new ForwardDownloadAssetsMapper(downloadAssetsToValid))
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new DownloadsToValidateConsumer());

        shouldRefreshObservable.observeOn(downloadAndGoQueue)
                .switchMap(new ForwardDownloadAssetsMapper(notFoundDownloadAssets))
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new NotFoundDownloadsConsumer());

        shouldRefreshObservable.observeOn(downloadAndGoQueue)
                .switchMap(new ForwardDownloadAssetsMapper(downloadingAssets))
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new DownloadsToCancelConsumer());

        // Is not tied to the refresh signal. It waits, bounded by the timeout, for a non-empty
        // collection, takes only the first one and deletes those assets, so deletion happens at
        // most once per start and empty emissions are skipped.
        toDeleteAssets.observeOn(downloadAndGoQueue)
                .timeout(TO_DELETE_TIMEOUT_DURATION, getClass().getName())
                .filter(SCRATCHFilters.isNotEmpty())
                .first()
                .subscribe(subscriptionManager, this, new DownloadsToDeleteConsumer());
    }

    /**
     * Emits whenever the application state or the (non-pending) download assets storages change.
     */
    private SCRATCHObservable<SCRATCHNoContent> shouldRefreshObservable(SCRATCHObservable<SCRATCHApplicationState.State> applicationStateObservable, SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> storagesObservable) {
        // Drops pending storage states so a refresh fires only once the storage list is resolved;
        // the combined values are thrown away because the consumers re-read the asset observables
        // themselves.
        return new SCRATCHObservableCombinePair<>(applicationStateObservable, storagesObservable.filter(SCRATCHFilters.isNotPending()))
                .map(SCRATCHMappers.toNoContent())
                .share();
    }

    /**
     * Registers the per-asset descriptor lookups on the child subscription manager handed in with
     * each emission rather than on the daemon's own manager.
     */
    private static class DownloadsToValidateConsumer implements SCRATCHConsumer3<Collection<DownloadAsset>, SCRATCHSubscriptionManager, DownloadAssetNotFoundManager> {
        @Override
        public void accept(Collection<DownloadAsset> downloadAssets, SCRATCHSubscriptionManager childSubscriptionManager, DownloadAssetNotFoundManager downloadAssetNotFoundManager) {
            // An empty collection starts no lookups and changes no status.
            for (DownloadAsset downloadAsset : downloadAssets) {
                downloadAssetNotFoundManager.downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadAsset)
                        .subscribe(childSubscriptionManager, downloadAssetNotFoundManager, new DownloadsToValidFileDescriptorConsumer(downloadAsset));
            }
        }
    }

    /**
     * Keeps the asset captured when the lookup was made, because the descriptor callback receives
     * only the descriptor and the manager.
     */
    private static class DownloadsToValidFileDescriptorConsumer implements SCRATCHConsumer2<FileDescriptor, DownloadAssetNotFoundManager> {

        private final DownloadAsset downloadAsset;

        public DownloadsToValidFileDescriptorConsumer(DownloadAsset downloadAsset) {
            this.downloadAsset = downloadAsset;
        }

        @Override
        public void accept(FileDescriptor fileDescriptor, DownloadAssetNotFoundManager context) {
            // Acts only when the directory is missing; if it exists, the status is left unchanged.
            if (!context.diskStorage.directoryExists(fileDescriptor)) {
                context.logger.d("Directory is not found for download asset (%s), set status to NOT_FOUND", downloadAsset.downloadAssetUniqueId());
                downloadAsset.setStatus(DownloadAsset.DownloadStatus.NOT_FOUND);
            }
        }
    }

    /**
     * Mirrors the validation pass, but for assets already marked NOT_FOUND.
     */
    private static class NotFoundDownloadsConsumer implements SCRATCHConsumer3<Collection<DownloadAsset>, SCRATCHSubscriptionManager, DownloadAssetNotFoundManager> {
        @Override
        public void accept(Collection<DownloadAsset> downloadAssets, SCRATCHSubscriptionManager childSubscriptionManager, DownloadAssetNotFoundManager downloadAssetNotFoundManager) {
            for (DownloadAsset notFoundDownloadAsset : downloadAssets) {
                downloadAssetNotFoundManager.downloadAssetsStorageManager.downloadAssetFileDescriptor(notFoundDownloadAsset)
                        .subscribe(childSubscriptionManager, downloadAssetNotFoundManager, new NotFoundDownloadsFileDescriptorConsumer(notFoundDownloadAsset));
            }
        }
    }

    private static class NotFoundDownloadsFileDescriptorConsumer implements SCRATCHConsumer2<FileDescriptor, DownloadAssetNotFoundManager> {
        private final DownloadAsset notFoundDownloadAsset;

        public NotFoundDownloadsFileDescriptorConsumer(DownloadAsset notFoundDownloadAsset) {
            this.notFoundDownloadAsset = notFoundDownloadAsset;
        }

        @Override
        public void accept(FileDescriptor fileDescriptor, DownloadAssetNotFoundManager context) {
            // Restores the asset to DOWNLOADED when its directory exists again; otherwise it stays
            // NOT_FOUND.
            if (context.diskStorage.directoryExists(fileDescriptor)) {
                context.logger.d("Directory is found for download asset (%s), set status to DOWNLOADED", notFoundDownloadAsset.downloadAssetUniqueId());
                notFoundDownloadAsset.setStatus(DownloadAsset.DownloadStatus.DOWNLOADED);
            }
        }
    }

    /**
     * Ignores the refresh value and always returns the same collection observable; its only role
     * is to make switchMap subscribe to that collection again.
     */
    private static class ForwardDownloadAssetsMapper implements SCRATCHFunction<SCRATCHNoContent, SCRATCHObservable<Collection<DownloadAsset>>> {
        private final SCRATCHObservable<Collection<DownloadAsset>> downloadAssets;

        public ForwardDownloadAssetsMapper(SCRATCHObservable<Collection<DownloadAsset>> downloadAssets) {
            this.downloadAssets = downloadAssets;
        }

        @Override
        public SCRATCHObservable<Collection<DownloadAsset>> apply(SCRATCHNoContent value) {
            return downloadAssets;
        }
    }

    /**
     * Deletes every asset in the batch through the download operation service; unlike the other
     * consumers it makes no disk check, and it only ever receives the first non-empty batch.
     */
    private static class DownloadsToDeleteConsumer implements SCRATCHConsumer2<Collection<DownloadAsset>, DownloadAssetNotFoundManager> {
        @Override
        public void accept(Collection<DownloadAsset> downloadAssets, DownloadAssetNotFoundManager downloadAssetNotFoundManager) {
            for (DownloadAsset downloadAsset : downloadAssets) {
                downloadAssetNotFoundManager.downloadOperationService.deleteDownload(downloadAsset);
            }
        }
    }

    /**
     * Uses the same descriptor-lookup pattern as the other passes, applied to assets that are
     * downloading.
     */
    private static class DownloadsToCancelConsumer implements SCRATCHConsumer3<Collection<DownloadAsset>, SCRATCHSubscriptionManager, DownloadAssetNotFoundManager> {
        @Override
        public void accept(Collection<DownloadAsset> downloadAssets, SCRATCHSubscriptionManager childSubscriptionManager, DownloadAssetNotFoundManager downloadAssetNotFoundManager) {
            for (DownloadAsset downloadingAsset : downloadAssets) {
                downloadAssetNotFoundManager.downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadingAsset)
                        .subscribe(childSubscriptionManager, downloadAssetNotFoundManager, new DownloadsToCancelDescriptorConsumer(downloadingAsset));
            }
        }
    }

    private static class DownloadsToCancelDescriptorConsumer implements SCRATCHConsumer2<FileDescriptor, DownloadAssetNotFoundManager> {
        private final DownloadAsset downloadingAsset;

        public DownloadsToCancelDescriptorConsumer(DownloadAsset downloadingAsset) {
            this.downloadingAsset = downloadingAsset;
        }

        @Override
        public void accept(FileDescriptor fileDescriptor, DownloadAssetNotFoundManager downloadAssetNotFoundManager) {
            // Only a missing directory leads to CANCELING; a downloading asset whose directory
            // exists is left as it is.
            if (!downloadAssetNotFoundManager.diskStorage.directoryExists(fileDescriptor)) {
                downloadAssetNotFoundManager.logger.d("Directory is not found for downloading asset (%s), set status to CANCELING", downloadingAsset.downloadAssetUniqueId());
                downloadingAsset.setStatus(DownloadAsset.DownloadStatus.CANCELING);
            }
        }
    }
}
