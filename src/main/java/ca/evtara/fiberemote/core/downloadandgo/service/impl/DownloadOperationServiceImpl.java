/*
 * Drives the download lifecycle of one asset (queueing, cancelling, deleting and license renewal),
 * returning each as a promise. Adding chains several steps: the user's notification permission, a
 * queue-eligibility check, the active TV account, the asset's current status and a metadata fetch.
 * It then publishes a new assets snapshot through the shared behavior subject. Cancelling and
 * deleting both end in deleteDownloadFiles, which removes the segments directory and the meta-info
 * file after switching to the operation queue. Status changes are written directly onto the asset,
 * and several chained steps are re-observed on the serial download dispatch queue so they run one
 * after another.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetsImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataError;
import ca.evtara.fiberemote.core.downloadandgo.metadata.FetchMetaDataErrorConstant;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.service.AddToQueueError$UserFacingError;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.service.PlatformSpecificDownloadHelper;
import ca.evtara.fiberemote.core.downloadandgo.service.strategy.CanAddToQueueStrategy;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.NotificationSoftPermissionDialogType;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadOperationServiceImpl implements DownloadOperationService
{
    private final Logger                                                     logger;
    /**
     * Shared by the queue-eligibility check and license renewal, so their subscriptions live as
     * long as this service's manager.
     */
    private final SCRATCHSubscriptionManager                                 subscriptionManager;
    private final SerializableStandIn<DownloadOperationService>              standIn;
    private final DownloadAssetsStorageManager                               downloadAssetsStorageManager;
    private final DiskStorage                                                diskStorage;
    /**
     * Per-asset queue entries, read once by cancelDownload to decide whether to wait for a
     * CANCELED status.
     */
    private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> downloadQueueInfo;
    /**
     * Holds the current snapshot of queued recording and VOD assets; addToDownloadQueue reads its
     * last result and replaces it with an extended copy.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>>             downloadAssetsObservable;
    private final SCRATCHObservable<SCRATCHStateData<String>>                tvAccountId;
    private final FileDescriptorFactory                                      fileDescriptorFactory;
    private final DownloadAssetMetaDataOperationFactory                      downloadAssetMetaDataOperationFactory;
    private final PlatformSpecificDownloadHelper                             platformSpecificDownloadHelper;
    private final CanAddToQueueStrategy                                      canAddToQueueStrategy;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHDateProvider dateProvider;
    private final DownloadEventsReporter downloadEventsReporter;
    /**
     * Queue the file-deletion work is observed on.
     */
    private final SCRATCHOperationQueue operationQueue;
    /**
     * Serial queue that the add and cancel chains hop back onto after each asynchronous step.
     */
    private final SCRATCHDispatchQueue downloadSerialDispatchQueue;
    private final NotificationAuthorizationService notificationAuthorizationService;

    public DownloadOperationServiceImpl(SerializableStandIn<DownloadOperationService> standIn,
                                        DownloadAssetsStorageManager downloadAssetsStorageManager,
                                        DiskStorage diskStorage,
                                        SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> downloadQueueInfo,
                                        SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> downloadAssetsObservable,
                                        SCRATCHObservable<SCRATCHStateData<String>> tvAccountId,
                                        FileDescriptorFactory fileDescriptorFactory,
                                        DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                        PlatformSpecificDownloadHelper platformSpecificDownloadHelper,
                                        CanAddToQueueStrategy canAddToQueueStrategy,
                                        ApplicationPreferences applicationPreferences,
                                        SCRATCHDateProvider dateProvider,
                                        DownloadEventsReporter downloadEventsReporter,
                                        SCRATCHOperationQueue operationQueue,
                                        SCRATCHDispatchQueue downloadSerialDispatchQueue,
                                        NotificationAuthorizationService notificationAuthorizationService)
    {
        subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
        this.logger = LoggerFactory.withName(getClass()).build();
        this.standIn = standIn;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.diskStorage = diskStorage;
        this.downloadQueueInfo = downloadQueueInfo;
        this.downloadAssetsObservable = downloadAssetsObservable;
        this.tvAccountId = tvAccountId;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
        this.platformSpecificDownloadHelper = platformSpecificDownloadHelper;
        this.canAddToQueueStrategy = canAddToQueueStrategy;
        this.applicationPreferences = applicationPreferences;
        this.dateProvider = dateProvider;
        this.downloadEventsReporter = downloadEventsReporter;
        this.operationQueue = operationQueue;
        this.downloadSerialDispatchQueue = downloadSerialDispatchQueue;
        this.notificationAuthorizationService = notificationAuthorizationService;
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> addToDownloadQueue(final DownloadAsset asset)
    {
        // Asks for notification permission first; the Boolean it yields is ignored, so any
        // successful answer lets the chain continue to the eligibility check.
        return notificationAuthorizationService.askUserAuthorization(NotificationSoftPermissionDialogType.DOWNLOAD).onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<DownloadAsset>>() {
            @Override
            public SCRATCHPromise<DownloadAsset> apply(Boolean value)
            {
                // The eligibility operation is turned into a promise; a failure here skips all
                // later steps and reaches the error handler at the end of the chain.
                return canAddToQueueStrategy.canAddToQueueOperation(subscriptionManager, asset).convert(SCRATCHPromiseHelpers.<DownloadAsset>operationToPromise());
            }
        }).observeOn(downloadSerialDispatchQueue).onSuccessReturn(new SCRATCHFunction<DownloadAsset, SCRATCHPromise<String>>()
        {
            @Override
            public SCRATCHPromise<String> apply(DownloadAsset ignore)
            {
                // Takes only the first account id passed by the state-data success transform, so
                // the chain waits until an account id is available.
                return tvAccountId.compose(Transformers.<String>stateDataSuccessValue()).convert(SCRATCHPromise.<String>fromFirst())
                        .observeOn(downloadSerialDispatchQueue);
            }
        }).onSuccessReturn(new SCRATCHFunction<String, SCRATCHPromise<DownloadAsset.DownloadStatus>>()
        {
            @Override
            public SCRATCHPromise<DownloadAsset.DownloadStatus> apply(String tvAccountId)
            {
                // An asset with no initiating account is stamped with the active one. An asset
                // already stamped with a different account makes this step throw, and an equal
                // account passes through unchanged.
                if (SCRATCHStringUtils.isNullOrEmpty(asset.initiatedDownloadTvAccountId()))
                {
                    asset.setInitiatedDownloadTvAccountId(tvAccountId);
                    logger.d("Did set initiatedDownloadTvAccountId for : %s with tvAccountId: %s", asset.downloadAssetUniqueId(), tvAccountId);
                }
                else if (!tvAccountId.equals(asset.initiatedDownloadTvAccountId()))
                {
                    throw new RuntimeException("DownloadAsset initiatedDownloadTvAccountId not equal to active tv account, this should never happen");
                }

                // Reads the first status the asset emits; the next step uses it to tell a retry
                // from a fresh queueing.
                return asset.status()
                        .convert(SCRATCHPromise.<DownloadAsset.DownloadStatus>fromFirst()).observeOn(downloadSerialDispatchQueue);
            }
        }).onSuccessReturn(new SCRATCHFunction<DownloadAsset.DownloadStatus, SCRATCHPromise<DownloadAsset.DownloadStatus>>()
        {
            @Override
            public SCRATCHPromise<DownloadAsset.DownloadStatus> apply(final DownloadAsset.DownloadStatus status)
            {
                // The status is overwritten before the fetch, so the value captured in status is
                // the only record of what the asset was in before queueing.
                asset.setStatus(DownloadAsset.DownloadStatus.FETCHING_META_DATA);
                SCRATCHPromise<DownloadAsset.DownloadStatus> fetchMetaDataPromise = downloadAssetMetaDataOperationFactory
                        .fetchMetaData(asset).convert(SCRATCHPromiseHelpers.<SCRATCHNoContent>operationToPromise())
                        .observeOn(downloadSerialDispatchQueue)
                        .thenReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<DownloadAsset.DownloadStatus>>()
                        {
                            @Override
                            public SCRATCHPromise<DownloadAsset.DownloadStatus> apply(SCRATCHNoContent content)
                            {
                                // On success the pre-fetch status is passed on unchanged. For
                                // example, an asset that was IN_ERROR resolves IN_ERROR here and
                                // the next step marks it RETRYING.
                                return SCRATCHPromise.resolved(status);
                            }
                        }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<DownloadAsset.DownloadStatus>>()
                        {
                            @Override
                            public SCRATCHPromise<DownloadAsset.DownloadStatus> apply(SCRATCHOperationError error)
                            {
                                // A metadata failure is wrapped as a user-facing add-to-queue
                                // error, which rejects the chain and, through the final error
                                // handler, resets the asset to READY_TO_DOWNLOAD.
                                FetchMetaDataError fetchMetaDataError = FetchMetaDataErrorConstant.newFetchMetaDataError(error);
                                return SCRATCHPromise.<DownloadAsset.DownloadStatus>rejected(new AddToQueueError$UserFacingError(fetchMetaDataError));
                            }
                        });
                return fetchMetaDataPromise;
            }
        }).onSuccessReturn(new SCRATCHFunction<DownloadAsset.DownloadStatus, SCRATCHPromise<SCRATCHNoContent>>()
        {
            @Override
            public SCRATCHPromise<SCRATCHNoContent> apply(DownloadAsset.DownloadStatus status)
            {
                // A retried asset only changes status; the assets snapshot is left untouched in
                // this branch.
                if (status == DownloadAsset.DownloadStatus.IN_ERROR)
                {
                    asset.setStatus(DownloadAsset.DownloadStatus.RETRYING);
                }
                else
                {
                    logger.d("Setting status to READY_TO_QUEUE for %s", asset.downloadAssetUniqueId());
                    asset.setStatus(DownloadAsset.DownloadStatus.READY_TO_QUEUE);
                    // The queued date comes from the injected date provider rather than the system
                    // clock.
                    asset.setQueuedDate(dateProvider.now());
                    // Requires the behavior subject to already hold a state with non-null data;
                    // the snapshot it holds is not modified.
                    DownloadAssets downloadAssets = Validate.notNull(downloadAssetsObservable.getLastResult().getData());
                    // Both maps are copied in insertion order so the new entry is added to a fresh
                    // snapshot. A put with an id already present replaces that entry.
                    Map<DownloadAssetUniqueId, RecordingAsset> npvrDownloadAssets = new LinkedHashMap<>(downloadAssets.npvrDownloadAssets());
                    Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssets = new LinkedHashMap<>(downloadAssets.vodDownloadAssets());
                    // An asset that is neither a recording nor a VOD asset adds nothing to either
                    // map, yet a new snapshot is still published below.
                    if (asset instanceof RecordingAsset)
                    {
                        logger.d("Adding recording asset in map %s", asset.downloadAssetUniqueId());
                        npvrDownloadAssets.put(asset.downloadAssetUniqueId(), (RecordingAsset) asset);
                    }
                    else if (asset instanceof VodAsset)
                    {
                        logger.d("Adding vod asset in map %s", asset.downloadAssetUniqueId());
                        vodDownloadAssets.put(asset.downloadAssetUniqueId(), (VodAsset) asset);
                    }
                    DownloadAssetsImpl newDownloadAssets = new DownloadAssetsImpl(npvrDownloadAssets, vodDownloadAssets);
                    SCRATCHStateData<DownloadAssets> newDownloadAssetsStateData = SCRATCHStateData.createSuccess(newDownloadAssets);
                    // Publishing a new state lets subscribers of the assets subject see the queued
                    // asset.
                    downloadAssetsObservable.notifyEvent(newDownloadAssetsStateData);
                }
                // Both branches resolve with no content; only a rejection upstream reaches the
                // error handler.
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }
        }).onError(e -> {
            // Any failure puts the asset back in a downloadable state
            asset.setStatus(DownloadAsset.DownloadStatus.READY_TO_DOWNLOAD);
        });
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> cancelDownload(final DownloadAsset asset)
    {
        // Status and progress are reset synchronously, before any asynchronous step runs.
        logger.d("Starting cancel download asset operation for %s", asset.downloadAssetUniqueId());

        asset.setStatus(DownloadAsset.DownloadStatus.CANCELING);
        asset.progressInfo().updatePercentage(0.0);

        // Uses only the first queue map emitted, observed on the serial download queue.
        return downloadQueueInfo.observeOn(downloadSerialDispatchQueue).convert(SCRATCHPromise.<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>, SCRATCHPromise<DownloadAssetQueueInfo.Status>>()
                {
                    @Override
                    public SCRATCHPromise<DownloadAssetQueueInfo.Status> apply(Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> getQueueInfo)
                    {
                        final DownloadAssetQueueInfo downloadAssetQueueInfo = getQueueInfo.get(asset.downloadAssetUniqueId());
                        SCRATCHPromise<DownloadAssetQueueInfo.Status> downloadStatusPromise;

                        // An asset with no queue entry resolves UNDEFINED at once, so its files
                        // are deleted without waiting.
                        if (downloadAssetQueueInfo == null)
                        {
                            logger.d("Asset info not found, continue to delete files on disk");
                            downloadStatusPromise = SCRATCHPromise.resolved(DownloadAssetQueueInfo.Status.UNDEFINED);
                        }
                        else
                        {
                            // Wait for the CANCELED status before deleting the files.
                            downloadStatusPromise = downloadAssetQueueInfo.status().filter(status -> {
                                logger.d("Asset info found, current status is %s", status);
                                return status == DownloadAssetQueueInfo.Status.CANCELED;
                            }).convert(SCRATCHPromise.<DownloadAssetQueueInfo.Status>fromFirst())
                                    .observeOn(downloadSerialDispatchQueue);
                        }
                        return downloadStatusPromise;
                    }
                }).onSuccessReturn(new SCRATCHFunction<DownloadAssetQueueInfo.Status, SCRATCHPromise<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(DownloadAssetQueueInfo.Status status)
                    {
                        logger.d("Starting delete download asset files operation for asset %s", asset.downloadAssetUniqueId());
                        // The resolved queue status is not used; cancellation ends with the same
                        // file removal used by deleteDownload, including its failure rules.
                        return deleteDownloadFiles(asset);
                    }
                });
    }

    //region delete download operation

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteDownload(final DownloadAsset asset)
    {
        logger.d("Starting delete download asset for %s", asset.downloadAssetUniqueId());

        // DELETING is set before the files are touched; the outcome below replaces it with DELETED
        // or IN_ERROR_DELETING.
        asset.setStatus(DownloadAsset.DownloadStatus.DELETING);

        // On success the deletion is reported before the asset is marked DELETED and its progress
        // is zeroed. Any failure from deleteDownloadFiles leaves the asset IN_ERROR_DELETING.
        return deleteDownloadFiles(asset).then(content -> {
            downloadEventsReporter.reportDownloadDeleted(asset);
            asset.setStatus(DownloadAsset.DownloadStatus.DELETED);
            asset.progressInfo().updatePercentage(0.0);
        }, error -> asset.setStatus(DownloadAsset.DownloadStatus.IN_ERROR_DELETING));
    }

    /**
     * Removes the asset's segments directory and meta-info file. It resolves only when both
     * removals succeed and rejects otherwise, and is shared by cancelDownload and deleteDownload.
     */
    public SCRATCHPromise<SCRATCHNoContent> deleteDownloadFiles(final DownloadAsset asset)
    {
        // The emitted descriptor is the segments directory passed to the deletion step.
        final SCRATCHObservable<FileDescriptor> assetFileDescriptorObservable = downloadAssetsStorageManager
                .downloadAssetFileDescriptor(asset);
        // A positive preference value debounces the descriptor by that many seconds. For example,
        // 5 means the descriptor is taken only after 5 seconds with no new emission. Zero or a
        // negative value uses it immediately.
        final int fakeDeletionDelaySeconds = applicationPreferences.getInt(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_DELAY_IN_SECONDS);
        SCRATCHObservable<FileDescriptor> delayedAssetFileDescriptorObservable = fakeDeletionDelaySeconds > 0 ? assetFileDescriptorObservable.debounce(
                SCRATCHDuration.ofSeconds(fakeDeletionDelaySeconds)) : assetFileDescriptorObservable;
        // Only the first descriptor is used, and the disk work runs after switching to the
        // operation queue.
        return delayedAssetFileDescriptorObservable.observeOn(operationQueue).convert(SCRATCHPromise.<FileDescriptor>fromFirst())
                .thenReturn(new SCRATCHFunction<FileDescriptor, SCRATCHPromise<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(FileDescriptor segmentsDirectory)
                    {
                        FileDescriptor metaInfoFileDescriptor = fileDescriptorFactory.downloadAssetMetaInfoFileDescriptor(asset);

                        final boolean isSegmentsDirectoryDeleted;
                        final boolean isMetaInfoDeleted;
                        // When this preference is true, nothing is deleted and both results are
                        // forced false, so the promise rejects.
                        boolean shouldSimulateDeleteError = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_FAKE_DELETION_ERROR);
                        // The directory check is only logged; the file check decides whether the
                        // meta-info file still needs deleting.
                        final boolean isSegmentsDirectoryExists = diskStorage.directoryExists(segmentsDirectory);
                        final boolean isMetaInfoFileExists = diskStorage.fileExists(metaInfoFileDescriptor);
                        logger.d("deleteDownload: isSegmentsDirectoryExists: %s isMetaInfoFileExists %s for asset: %s", isSegmentsDirectoryExists, isMetaInfoFileExists, asset.downloadAssetUniqueId());
                        if (!shouldSimulateDeleteError)
                        {
                            // Directory removal is left to the platform helper, and its result
                            // counts whether or not the directory existed.
                            isSegmentsDirectoryDeleted = platformSpecificDownloadHelper.deleteSegmentsDirectory(diskStorage, segmentsDirectory);
                            // A missing meta-info file counts as already deleted, so only an
                            // existing file can fail this step.
                            isMetaInfoDeleted = (!isMetaInfoFileExists) || diskStorage.deleteFile(metaInfoFileDescriptor);
                        }
                        else
                        {
                            isSegmentsDirectoryDeleted = false;
                            isMetaInfoDeleted = false;
                        }

                        // Both results must be true. For example, a removed directory with a
                        // failed file delete rejects with the -1 error.
                        if (isSegmentsDirectoryDeleted && isMetaInfoDeleted)
                        {
                            logger.d("Delete download asset files operation succeed for %s", asset.downloadAssetUniqueId());
                            return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
                        }
                        else
                        {
                            logger.d("Delete download asset files operation failed for %s", asset.downloadAssetUniqueId());
                            return SCRATCHPromise.<SCRATCHNoContent>rejected(new SCRATCHError(-1, "error deleting all download asset files"));
                        }
                    }
                }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHNoContent>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHNoContent> apply(SCRATCHOperationError error)
                    {
                        // An upstream failure while obtaining the descriptor is passed on as the
                        // rejection unchanged.
                        return SCRATCHPromise.rejected(error);
                    }
                });
    }

    //endregion

    @Override
    public SCRATCHPromise<VodAssetCheckOut> renewVodAssetLicense(VodAsset asset)
    {
        // Delegates to the metadata factory, tying the renewal to this service's subscription
        // manager.
        return downloadAssetMetaDataOperationFactory.renewLicense(asset, subscriptionManager);
    }

}
