package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.RecordingAssetDownloadFinder;
import ca.evtara.fiberemote.core.downloadandgo.VodAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetsImpl;
import ca.evtara.fiberemote.core.downloadandgo.impl.RecordingAssetObservable;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetsTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadOperationService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetListDiskAdapter;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.rights.RightsService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadAssetServiceImpl implements DownloadAssetService {

    /**
     * Queue statuses that may reach DownloadAssetStatusCallback; any other status is filtered out
     * in QueueInfoMapChangedCallback. These nine values are exactly the cases handled by
     * mapDownloadAssetStatusWithQueueInfoStatus, so adding a status here without a matching case
     * there makes the switch throw.
     */
    private static final Set<DownloadAssetQueueInfo.Status> DOWNLOAD_ASSET_QUEUE_INFO_FILTER = TiCollectionsUtils.setOf(new DownloadAssetQueueInfo.Status[]{DownloadAssetQueueInfo.Status.WAITING,
            DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD,
            DownloadAssetQueueInfo.Status.DOWNLOADING,
            DownloadAssetQueueInfo.Status.PAUSING,
            DownloadAssetQueueInfo.Status.PAUSED,
            DownloadAssetQueueInfo.Status.CANCELING,
            DownloadAssetQueueInfo.Status.CANCELED,
            DownloadAssetQueueInfo.Status.COMPLETED,
            DownloadAssetQueueInfo.Status.ERROR});

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetServiceImpl.class);
    /**
     * Owns the availability subscription and the disk load and save operations, so they live as
     * long as the service. Per-emission subscriptions are registered on child managers handed to
     * the consumers.
     */
    private final SCRATCHSubscriptionManager mainSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Set by compareAndSet so only one disk load starts at a time. A failed load resets it to
     * false, so the next true availability value tries the load again.
     */
    private final AtomicBoolean loadDownloadAssetsFromDiskStarted = new AtomicBoolean(false);
    /**
     * Gates the output of loadDownloadAssets. Only a successful disk load sets it to TRUE, and no
     * code in this class sets it back to FALSE.
     */
    private final SCRATCHBehaviorSubject<Boolean> loadDownloadAssetsFromDiskCompleted = SCRATCHObservables.behaviorSubject(Boolean.FALSE);

    private final SCRATCHExecutionQueue downloadAndGoQueue;
    /**
     * Shared current asset set, written by the disk load result, by the empty set published when
     * downloads are unavailable, and by removeCheckInDownloadAssets.
     */
    private final SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> downloadAssets;
    private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> queueInfo;
    private final SCRATCHDateProvider dateProvider;
    private final DownloadAssetListDiskAdapter downloadAssetListDiskAdapter;
    private final DownloadOperationService downloadOperationService;
    private final RecordingAssetDownloadFinder recordingAssetDownloadFinder;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final FilteredEpgChannelService epgChannelService;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final VodAssetObservableFactory vodAssetObservableFactory;
    /**
     * Built once and reused by every createDownloadableRecordingAsset call as its switchMap
     * function.
     */
    private final SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, SCRATCHObservable<Boolean>> hasDownloadRight;
    private final SerializableStandIn<DownloadAssetService> standIn;

    public DownloadAssetServiceImpl(SerializableStandIn<DownloadAssetService> standIn,
                                    SCRATCHExecutionQueue downloadAndGoQueue,
                                    SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> queueInfo,
                                    SCRATCHDateProvider dateProvider,
                                    DownloadAssetListDiskAdapter downloadAssetListDiskAdapter,
                                    SCRATCHObservable<Boolean> isDownloadAndGoAvailable,
                                    DownloadOperationService downloadOperationService,
                                    SCRATCHBehaviorSubject<SCRATCHStateData<DownloadAssets>> downloadAssets,
                                    RecordingAssetDownloadFinder recordingAssetDownloadFinder,
                                    SCRATCHDispatchQueue dispatchQueue,
                                    FilteredEpgChannelService epgChannelService,
                                    PvrService pvrService,
                                    ProgramDetailService programDetailService, VodAssetObservableFactory vodAssetObservableFactory,
                                    RightsService rightsService) {
        this.standIn = standIn;
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.downloadAssets = downloadAssets;
        this.queueInfo = queueInfo;
        this.dateProvider = dateProvider;
        this.downloadAssetListDiskAdapter = downloadAssetListDiskAdapter;
        this.downloadOperationService = downloadOperationService;
        this.recordingAssetDownloadFinder = recordingAssetDownloadFinder;
        this.dispatchQueue = dispatchQueue;
        this.epgChannelService = epgChannelService;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.vodAssetObservableFactory = vodAssetObservableFactory;
        hasDownloadRight = new AsHasDownloadRight(rightsService);

        // Each availability value reaches IsDownloadAndGoAvailableCallback on downloadAndGoQueue,
        // together with a child manager of mainSubscriptionManager that holds the subscriptions
        // created for that value.
        isDownloadAndGoAvailable.observeOn(downloadAndGoQueue).subscribeWithChildSubscriptionManager(mainSubscriptionManager, this, new IsDownloadAndGoAvailableCallback());
    }

    /**
     * Right-pads to 16 characters so the status columns in the debug logs line up; for example,
     * "PAUSED" (6 characters) gets 10 trailing spaces.
     */
    private static String padStatusForLog(String status) {
        return StringUtils.rightPadString(status, 16, " ");
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createDownloadableRecordingAsset(SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingItemState,
                                                                                                              SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
                                                                                                              SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel,
                                                                                                              String channelId,
                                                                                                              KompatInstant instantValue,
                                                                                                              SCRATCHObservable<Boolean> isDownloadAvailable,
                                                                                                              SCRATCHObservable<Long> longSCRATCHObservable,
                                                                                                              String programId) {
        // Finds the copy of this recording among the downloads, keyed by the recording state, the
        // channel id and the start instant.
        SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetInDownloads = recordingAssetDownloadFinder.findRecordingAssetInDownloads(recordingItemState, channelId, instantValue);
        // switchMap recomputes the download right each time the recording state emits, and drops
        // the rights observable built for the previous state.
        SCRATCHObservable<Boolean> hasRight = recordingItemState.switchMap(hasDownloadRight);
        // share() lets every subscriber of the result reuse one RecordingAssetObservable pipeline
        // instead of building one each.
        return RecordingAssetObservable.create(dateProvider, recordingItemState, downloadOperationService, programDetail, channel, instantValue, isDownloadAvailable, longSCRATCHObservable, recordingAssetInDownloads, hasRight, dispatchQueue).share();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> createDownloadableRecordingAssetFromPvrRecordedRecording(PvrRecordedRecording recording) {
        // Uses only the recording's first channel id; the value is null when the recording lists
        // no channel ids.
        String channelId = SCRATCHCollectionUtils.firstOrNull(recording.getChannelIds());
        SCRATCHObservable<SCRATCHStateData<EpgChannel>> channel = epgChannelService.channelById(channelId);
        // A recorded recording is described with isDownloadAvailable fixed to false and its
        // duration in minutes widened to a long constant, while its state and program detail come
        // from the PVR and program detail services.
        return createDownloadableRecordingAsset(pvrService.epgScheduleItemRecordingState(channelId, recording.getStartDate(), recording.getProgramId(), recording.getPvrSeriesId()),
                programDetailService.programDetail(recording.getProgramId()),
                channel,
                channelId,
                recording.getStartDate(),
                SCRATCHObservables.justFalse(),
                SCRATCHObservables.just((long) recording.getDurationInMinutes()),
                recording.getProgramId());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> createDownloadableVodAsset(SCRATCHObservable<SCRATCHStateData<VodAsset>> vodAsset) {
        return vodAssetObservableFactory.create(vodAsset);
    }

    @Override
    public SCRATCHPromise<DownloadAsset> cancelOrDeleteDownloadableFromPvrRecordedRecording(PvrRecordedRecording pvrRecordedRecording, SCRATCHSubscriptionManager subscriptionManager) {
        // Pending states are skipped, so the promise settles on the first state that is either a
        // success or an error.
        return createDownloadableRecordingAssetFromPvrRecordedRecording(pvrRecordedRecording)
                .filter(SCRATCHFilters.isNotPending())
                .convert(SCRATCHPromise.<SCRATCHStateData<Downloadable<RecordingAsset>>>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<SCRATCHStateData<Downloadable<RecordingAsset>>, SCRATCHPromise<DownloadAsset>>() {
                    @Override
                    public SCRATCHPromise<DownloadAsset> apply(SCRATCHStateData<Downloadable<RecordingAsset>> recordingAssetDownloadableStateData) {
                        // A success with no data is rejected in the same way as an error state.
                        if (recordingAssetDownloadableStateData.isSuccess() && recordingAssetDownloadableStateData.getData() != null) {
                            // Captured before the cancel or delete runs, so the promise resolves
                            // with the same download asset that was acted on.
                            final Downloadable<RecordingAsset> recordingAssetDownloadable = recordingAssetDownloadableStateData.getData();
                            return recordingAssetDownloadableStateData.getData().cancelOrDeleteAccordingToStatus()
                                    .onSuccessReturn(new SCRATCHFunction<SCRATCHNoContent, SCRATCHPromise<DownloadAsset>>() {
                                        @Override
                                        public SCRATCHPromise<DownloadAsset> apply(SCRATCHNoContent value) {
                                            return SCRATCHPromise.resolved(recordingAssetDownloadable.downloadAsset());
                                        }
                                    });
                        } else {
                            // Rejects with error code 0 when the first settled state has no usable
                            // Downloadable.
                            return SCRATCHPromise.rejected(new SCRATCHError(0, "Can't cancel or delete Recording asset"));
                        }
                    }
                });
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus(DownloadAssetUniqueId downloadAssetUniqueId) {
        // Wraps the single id in a constant success state and reuses the observable-based
        // overload.
        return downloadStatus(SCRATCHObservables.just(SCRATCHStateData.createSuccess(downloadAssetUniqueId)));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadStatus(SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId) {
        // Looks up the status in the merged NPVR and VOD assets, so an id from either kind is
        // found.
        return new DownloadStatusObservable(downloadAndGoQueue, downloadAssets.compose(DownloadAssetsTransformers.asMergedNpvrAndVod()), downloadAssetUniqueId);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> downloadableAssets(final UniversalAssetId assetUniversalId) {
        // Recomputed every time downloadAssets emits; the previous inner observable is dropped by
        // switchMap.
        return downloadAssets.switchMap(new UniversalAssetIdToDownloadableAssets(assetUniversalId, vodAssetObservableFactory));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> currentlyDownloadingVodAsset() {
        // Recomputed from the current asset set on every emission of downloadAssets.
        return downloadAssets.switchMap(new FindCurrentlyDownloadingVodAsset(vodAssetObservableFactory));
    }

    private SCRATCHObservable<SCRATCHStateData<DownloadAssets>> loadDownloadAssets() {
        //Only load download assets if they haven't been loaded yet.
        if (loadDownloadAssetsFromDiskStarted.compareAndSet(false, true)) {
            // The operation is created only on the first call, or after a failed load has reset
            // the started flag.
            final SCRATCHOperation<DownloadAssets> downloadAssetsSCRATCHOperation = downloadAssetListDiskAdapter.loadDownloadAssets();
            // Registered with mainSubscriptionManager so the operation's lifetime is tied to the
            // service.
            mainSubscriptionManager.add(downloadAssetsSCRATCHOperation);
            // Subscribes to the finish event before start() so the result cannot be missed; the
            // result is handled on downloadAndGoQueue.
            downloadAssetsSCRATCHOperation.didFinishEvent().observeOn(downloadAndGoQueue).subscribe(mainSubscriptionManager, this, new LoadDownloadAssetsOperationConsumer());
            //Start loading assets from disk
            logger.d("Begin loading assets from disk");
            downloadAssetsSCRATCHOperation.start();
        }
        // Returned on every call, including repeated ones; nothing comes through until a disk load
        // has succeeded and set loadDownloadAssetsFromDiskCompleted to TRUE.
        return downloadAssets.compose(SCRATCHTransformers.<SCRATCHStateData<DownloadAssets>>onlyWhen(loadDownloadAssetsFromDiskCompleted));
    }

    /**
     * Starts the save and does not observe its result; the operation is only registered so it
     * lives with the service.
     */
    private void saveDownloadAssetsOnDisk(final DownloadAssets assetList) {
        SCRATCHOperation<SCRATCHNoContent> operation = downloadAssetListDiskAdapter.saveDownloadAssets(assetList);
        mainSubscriptionManager.add(operation);
        logger.d("Begin saving assets on disk");
        operation.start();
    }

    /**
     * Removes every asset whose latest status is CHECKED_IN, working on copies of both maps. Each
     * id is removed from both maps because the pair does not say which kind the asset is. A change
     * is detected by comparing map sizes. For example, with 3 NPVR and 2 VOD assets and one VOD
     * asset checked in, the VOD sizes 2 and 1 differ, so a new set with 3 and 1 entries is built.
     */
    private DownloadAssets removeCheckInDownloadAssets(List<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>> allAssetsWithStatus,
                                                       DownloadAssets downloadAssets) {
        Map<DownloadAssetUniqueId, RecordingAsset> npvrDownloadAssetsToKeep = new LinkedHashMap<DownloadAssetUniqueId, RecordingAsset>();
        Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssetsToKeep = new LinkedHashMap<DownloadAssetUniqueId, VodAsset>();

        // Copied into LinkedHashMaps so removal leaves the original DownloadAssets untouched and
        // keeps the original order.
        npvrDownloadAssetsToKeep.putAll(downloadAssets.npvrDownloadAssets());
        vodDownloadAssetsToKeep.putAll(downloadAssets.vodDownloadAssets());

        for (SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus> assetAndStatus : allAssetsWithStatus) {
            if (assetAndStatus.second() == DownloadAsset.DownloadStatus.CHECKED_IN) {
                npvrDownloadAssetsToKeep.remove(assetAndStatus.first().downloadAssetUniqueId());
                vodDownloadAssetsToKeep.remove(assetAndStatus.first().downloadAssetUniqueId());
            }
        }

        boolean npvrAssetsModified = downloadAssets.npvrDownloadAssets().size() != npvrDownloadAssetsToKeep.size();
        boolean vodAssetsModified = downloadAssets.vodDownloadAssets().size() != vodDownloadAssetsToKeep.size();

        if (npvrAssetsModified || vodAssetsModified) {
            DownloadAssets modifiedWithoutCheckIn = new DownloadAssetsImpl(npvrDownloadAssetsToKeep, vodDownloadAssetsToKeep);
            // Publishing the reduced set makes downloadAssets emit again. That emission reaches
            // DownloadAssetsChangedConsumer through loadDownloadAssets, and the per-asset
            // subscriptions are rebuilt for the smaller set.
            this.downloadAssets.notifyEvent(SCRATCHStateData.createSuccess(modifiedWithoutCheckIn));
            return modifiedWithoutCheckIn;
        } else {
            //Return download assets unmodified
            return downloadAssets;
        }
    }

    /**
     * Translates one queue status into a download status. Only ERROR depends on the asset's
     * current status, and ERROR is also the only case that changes the asset by recording the
     * queue's error on it.
     */
    private DownloadAsset.DownloadStatus mapDownloadAssetStatusWithQueueInfoStatus(DownloadAssetQueueInfo.Status downloadAssetStatus,
                                                                                   DownloadAssetQueueInfo queueInfo,
                                                                                   DownloadAsset.DownloadStatus currentDownloadStatus,
                                                                                   DownloadAsset downloadAsset) {
        switch (downloadAssetStatus) {
            case WAITING:
                return DownloadAsset.DownloadStatus.IN_QUEUE;
            case ERROR:
                // A queue error that arrives while the license is being renewed becomes
                // IN_ERROR_EXPIRED; an error in any other status becomes IN_ERROR.
                DownloadAsset.DownloadStatus finalDownloadStatus =
                        (DownloadAsset.DownloadStatus.RENEWING_LICENSE == currentDownloadStatus) ?
                                DownloadAsset.DownloadStatus.IN_ERROR_EXPIRED
                                : DownloadAsset.DownloadStatus.IN_ERROR;
                SCRATCHOperationError operationError = queueInfo.error();
                // The queue may report ERROR without an error object, in which case nothing is
                // added to the asset.
                if (operationError != null) {
                    downloadAsset.addDownloadError(operationError);
                }
                return finalDownloadStatus;
            case INITIALIZING_DOWNLOAD:
                return DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING;
            case DOWNLOADING:
                return DownloadAsset.DownloadStatus.DOWNLOADING;
            case COMPLETED:
                return DownloadAsset.DownloadStatus.DOWNLOADED;
            case PAUSED:
                return DownloadAsset.DownloadStatus.PAUSED;
            case PAUSING:
                return DownloadAsset.DownloadStatus.PAUSING;
            case CANCELING:
                return DownloadAsset.DownloadStatus.CANCELING;
            case CANCELED:
                return DownloadAsset.DownloadStatus.CANCELED;
            // Reached only by a queue status outside the handled cases; IsInDownloadQueueFilter
            // holds back every status not in DOWNLOAD_ASSET_QUEUE_INFO_FILTER before it gets here.
            default:
                throw new UnexpectedEnumValueException(downloadAssetStatus);
        }
    }

    /**
     * Runs for each filtered status of one queue entry. It takes a single snapshot of the asset's
     * current status and passes it, with the queue status, to DownloadAssetStatusCallback, so
     * later asset status changes do not re-trigger this comparison.
     */
    private static class QueueInfoStatusCallback implements SCRATCHConsumer3<DownloadAssetQueueInfo.Status, SCRATCHSubscriptionManager, DownloadAssetServiceImpl> {
        private final DownloadAssetQueueInfo queueInfo;
        private final DownloadAsset downloadAsset;
        private final Logger logger;

        private QueueInfoStatusCallback(DownloadAssetQueueInfo queueInfo, DownloadAsset downloadAsset, Logger logger) {
            this.queueInfo = queueInfo;
            this.downloadAsset = downloadAsset;
            this.logger = logger;
        }

        @Override
        public void accept(DownloadAssetQueueInfo.Status status, SCRATCHSubscriptionManager subscriptionManager, final DownloadAssetServiceImpl target) {
            //Compare the current download asset status with the new queue info status once.
            downloadAsset.status().first().subscribe(subscriptionManager, target, new DownloadAssetStatusCallback(downloadAsset, queueInfo, status, logger));
        }
    }

    /**
     * Runs each time the queue info map emits. For every queue entry whose id matches a known
     * download asset, it follows that entry's filtered status; entries with no matching asset are
     * ignored.
     */
    private static class QueueInfoMapChangedCallback implements SCRATCHConsumer3<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>, SCRATCHSubscriptionManager, DownloadAssetServiceImpl> {
        private final Map<DownloadAssetUniqueId, DownloadAsset> downloadAssetMap;

        private QueueInfoMapChangedCallback(Map<DownloadAssetUniqueId, DownloadAsset> downloadAssetMap) {
            this.downloadAssetMap = downloadAssetMap;
        }

        @Override
        public void accept(Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> map, SCRATCHSubscriptionManager subscriptionManager, final DownloadAssetServiceImpl target) {
            // Copied from the map captured when the asset set was emitted, so the lookup uses that
            // asset set even while the service publishes a newer one.
            Map<DownloadAssetUniqueId, DownloadAsset> localDownloadAssets = new LinkedHashMap<DownloadAssetUniqueId, DownloadAsset>();
            localDownloadAssets.putAll(downloadAssetMap);

            for (Map.Entry<DownloadAssetUniqueId, DownloadAssetQueueInfo> downloadAssetQueueInfoE : map.entrySet()) {
                final DownloadAssetQueueInfo queueInfo = downloadAssetQueueInfoE.getValue();
                final DownloadAsset downloadAsset = localDownloadAssets.get(downloadAssetQueueInfoE.getKey());
                if (downloadAsset != null) {
                    //Listen to the queue info status and update the download asset status as necessary.
                    queueInfo.status().filter(new IsInDownloadQueueFilter()).subscribeWithChildSubscriptionManager(subscriptionManager, target, new QueueInfoStatusCallback(queueInfo, downloadAsset, target.logger));
                }
            }
        }

        /**
         * Lets through only the statuses in DOWNLOAD_ASSET_QUEUE_INFO_FILTER, which keeps the
         * switch in mapDownloadAssetStatusWithQueueInfoStatus from reaching its throwing default.
         */
        private static class IsInDownloadQueueFilter implements SCRATCHFilter<DownloadAssetQueueInfo.Status> {
            @Override
            public boolean passesFilter(DownloadAssetQueueInfo.Status status) {
                return DOWNLOAD_ASSET_QUEUE_INFO_FILTER.contains(status);
            }
        }
    }

    /**
     * Decides whether a queue status may overwrite the asset's own status. REMOVED_FROM_PVR and
     * DELETED are never overwritten. RENEWING_LICENSE is kept unless the queue reports ERROR or
     * COMPLETED, and CANCELING is kept while the queue still reports DOWNLOADING. For example, an
     * asset in RENEWING_LICENSE that receives queue ERROR is not protected, so it is set to
     * IN_ERROR_EXPIRED.
     */
    private static class DownloadAssetStatusCallback implements SCRATCHConsumer2<DownloadAsset.DownloadStatus, DownloadAssetServiceImpl> {
        private final DownloadAsset downloadAsset;
        private final DownloadAssetQueueInfo queueInfo;
        private final DownloadAssetQueueInfo.Status queueInfoStatus;
        private final Logger logger;

        private DownloadAssetStatusCallback(DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo, DownloadAssetQueueInfo.Status queueInfoStatus, Logger logger) {
            this.downloadAsset = downloadAsset;
            this.queueInfo = queueInfo;
            this.queueInfoStatus = queueInfoStatus;
            this.logger = logger;
        }

        @Override
        public void accept(DownloadAsset.DownloadStatus downloadStatus, DownloadAssetServiceImpl service) {
            //Some download asset statuses must not be overwritten by the queue info status.
            boolean isRemovedFromPvr = downloadStatus == DownloadAsset.DownloadStatus.REMOVED_FROM_PVR;
            boolean isDeleted = downloadStatus == DownloadAsset.DownloadStatus.DELETED;
            boolean isRenewingDownload = downloadStatus == DownloadAsset.DownloadStatus.RENEWING_LICENSE
                    && queueInfoStatus != DownloadAssetQueueInfo.Status.ERROR
                    && queueInfoStatus != DownloadAssetQueueInfo.Status.COMPLETED;
            boolean isCancelingDownload = downloadStatus == DownloadAsset.DownloadStatus.CANCELING && queueInfoStatus == DownloadAssetQueueInfo.Status.DOWNLOADING;
            if (isRemovedFromPvr || isDeleted || isCancelingDownload || isRenewingDownload) {
                // Logs the skipped update with both statuses, so it is visible when the queue and
                // the asset disagree.
                logger.d("Did not update status for Asset id: %s | DownloadAsset: %s | QueueInfo: %s",
                        downloadAsset.downloadAssetUniqueId(),
                        padStatusForLog(downloadStatus.name()),
                        padStatusForLog(queueInfoStatus.name()));
            } else {
                final DownloadAsset.DownloadStatus downloadAssetStatus =
                        service.mapDownloadAssetStatusWithQueueInfoStatus(queueInfoStatus, queueInfo, downloadStatus, downloadAsset);
                logger.d("Asset id: %s | DownloadAsset: %s | QueueInfo: %s",
                        downloadAsset.downloadAssetUniqueId(),
                        padStatusForLog(downloadAssetStatus.name()),
                        padStatusForLog(queueInfoStatus.name()));
                // Setting the status makes the asset's status observable emit, which reaches
                // CombinedDownloadAssetsStatus and causes the list to be saved.
                downloadAsset.setStatus(downloadAssetStatus);
            }
        }
    }

    /**
     * Receives the latest (asset, status) pair for every asset whenever any one of them changes.
     * It drops the checked-in assets and then saves the resulting set, so the disk copy is
     * rewritten on each status change.
     */
    private static class CombinedDownloadAssetsStatus implements SCRATCHConsumer2<List<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>>, DownloadAssetServiceImpl> {
        private final DownloadAssets downloadAssets;

        private CombinedDownloadAssetsStatus(DownloadAssets downloadAssets) {
            this.downloadAssets = downloadAssets;
        }

        @Override
        public void accept(List<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>> assets, DownloadAssetServiceImpl service) {
            // Must run before the save so checked-in assets are not written back to disk.
            DownloadAssets assetsWithoutCheckedIn = service.removeCheckInDownloadAssets(assets, downloadAssets);
            service.saveDownloadAssetsOnDisk(assetsWithoutCheckedIn);
        }
    }

    /**
     * Maps a recording state to whether it carries the DOWNLOADABLE right. The result is a
     * constant false when the state is not a success, has no data, or has no PVR item.
     */
    private static class AsHasDownloadRight implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, SCRATCHObservable<Boolean>> {
        private final RightsService rightsService;

        private AsHasDownloadRight(RightsService rightsService) {
            this.rightsService = rightsService;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHStateData<EpgScheduleItemRecordingState> recordingItemStates) {
            EpgScheduleItemRecordingState state = recordingItemStates.getData();
            if (recordingItemStates.isSuccess() && state != null) {
                RightsOwner epgScheduleItem = state.getPvrItem();
                return epgScheduleItem != null ? rightsService.hasRightObservable(Right.DOWNLOADABLE, epgScheduleItem.getRights()) : SCRATCHObservables.justFalse();
            }
            return SCRATCHObservables.justFalse();
        }
    }

    /**
     * Collects the downloaded VOD assets whose root id equals the given universal id, wraps each
     * one in its own Downloadable observable, and combines them into a single list state. Error
     * and pending states of the asset set are passed on as new states of the list type.
     */
    private static class UniversalAssetIdToDownloadableAssets implements SCRATCHFunction<SCRATCHStateData<DownloadAssets>, SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>>> {

        private final UniversalAssetId universalAssetId;
        private final VodAssetObservableFactory vodAssetObservableFactory;

        public UniversalAssetIdToDownloadableAssets(UniversalAssetId universalAssetId, VodAssetObservableFactory vodAssetObservableFactory) {
            this.universalAssetId = universalAssetId;
            this.vodAssetObservableFactory = vodAssetObservableFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<Downloadable<VodAsset>>>> apply(SCRATCHStateData<DownloadAssets> downloadAssetsStateData) {
            if (downloadAssetsStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<Downloadable<VodAsset>>>createWithErrors(downloadAssetsStateData.getErrors(), null));
            } else if (downloadAssetsStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<Downloadable<VodAsset>>>createPending());
            } else {
                Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssets = downloadAssetsStateData.getNonNullData().vodDownloadAssets();
                List<SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>>> vodDownloadables = new ArrayList<SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>>>();
                for (VodAsset vodAsset : vodDownloadAssets.values()) {
                    final VodAssetExcerpt vodAssetExcerpt = vodAsset;
                    // equals is called on universalAssetId, so an asset with a null root id simply
                    // does not match.
                    if (universalAssetId.equals(vodAssetExcerpt.getRootId())) {
                        SCRATCHStateData<VodAsset> stateData = SCRATCHStateData.createSuccess(vodAsset);
                        vodDownloadables.add(vodAssetObservableFactory.create(SCRATCHObservables.just(stateData)));
                    }
                }

                // The combined list keeps the order of vodDownloadAssets and emits again whenever
                // any one Downloadable's state changes.
                return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(vodDownloadables).map(new CombinedMapper());
            }
        }

        /**
         * Folds the per-asset states into one state. Errors win over pending: if any state has
         * errors, all errors are merged into one error state. Otherwise, any pending state makes
         * the whole list pending. Only when every state is a success is an unmodifiable list of
         * the data returned.
         */
        private static class CombinedMapper implements SCRATCHFunction<List<SCRATCHStateData<Downloadable<VodAsset>>>, SCRATCHStateData<List<Downloadable<VodAsset>>>> {
            @Override
            public SCRATCHStateData<List<Downloadable<VodAsset>>> apply(List<SCRATCHStateData<Downloadable<VodAsset>>> value) {
                if (SCRATCHStateDataUtils.anyStateDataHasErrors(value)) {
                    return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(value), null);
                } else if (SCRATCHStateDataUtils.anyStateDataIsPending(value)) {
                    return SCRATCHStateData.createPending();
                } else {
                    // Presized to the number of states and filled in the same order as the
                    // combined observables.
                    List<Downloadable<VodAsset>> downloadAssets = new ArrayList<Downloadable<VodAsset>>(value.size());
                    for (SCRATCHStateData<Downloadable<VodAsset>> stateData : value) {
                        downloadAssets.add(stateData.getNonNullData());
                    }
                    return SCRATCHStateData.createSuccess(Collections.unmodifiableList(downloadAssets));
                }
            }
        }
    }

    /**
     * Emits the first VOD asset, in vodDownloadAssets order, whose status is DOWNLOADING. Pending or
     * error states of downloadAssets are passed through as they are.
     */
    private static class FindCurrentlyDownloadingVodAsset implements SCRATCHFunction<SCRATCHStateData<DownloadAssets>, SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>>> {

        private final VodAssetObservableFactory vodAssetObservableFactory;

        public FindCurrentlyDownloadingVodAsset(VodAssetObservableFactory vodAssetObservableFactory) {
            this.vodAssetObservableFactory = vodAssetObservableFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> apply(SCRATCHStateData<DownloadAssets> stateData) {
            // Only success states go on; a pending or error state is copied to the new type and
            // emitted once.
            if (!stateData.isSuccess()) {
                return SCRATCHObservables.just(SCRATCHStateDataUtils.<Downloadable<VodAsset>>clonePendingOrErrorState(stateData));
            }
            final Map<DownloadAssetUniqueId, VodAsset> downloadAssets = stateData.getNonNullData().vodDownloadAssets();
            final int downloadAssetsCount = downloadAssets.values().size();
            // downloadStatues and soretedDownloadAssets are filled in the same loop, so index i in
            // the combined status list refers to the asset at index i.
            List<SCRATCHObservable<DownloadAsset.DownloadStatus>> downloadStatues = new ArrayList<SCRATCHObservable<DownloadAsset.DownloadStatus>>(downloadAssetsCount);
            List<DownloadAsset> soretedDownloadAssets = new ArrayList<DownloadAsset>(downloadAssetsCount);
            for (DownloadAsset asset : downloadAssets.values()) {
                downloadStatues.add(asset.status());
                soretedDownloadAssets.add(asset);
            }
            // Each time any asset's status changes, the search for a downloading asset runs again,
            // and the previous result observable is dropped.
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<DownloadAsset.DownloadStatus>(downloadStatues).switchMap(new SelectDownloadingVodAsset(soretedDownloadAssets, vodAssetObservableFactory));
        }


        private static class SelectDownloadingVodAsset implements SCRATCHFunction<List<DownloadAsset.DownloadStatus>, SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>>> {

            private final List<DownloadAsset> downloadAssets;
            private final VodAssetObservableFactory vodAssetObservableFactory;

            public SelectDownloadingVodAsset(List<DownloadAsset> downloadAssets, VodAssetObservableFactory vodAssetObservableFactory) {
                this.downloadAssets = downloadAssets;
                this.vodAssetObservableFactory = vodAssetObservableFactory;
            }

            @Override
            public SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> apply(List<DownloadAsset.DownloadStatus> downloadStatuses) {
                // Scans in vodDownloadAssets order and returns on the first DOWNLOADING status, so
                // only one asset is reported even if several are downloading.
                for (int i = 0; i < downloadStatuses.size(); i++) {
                    DownloadAsset.DownloadStatus status = downloadStatuses.get(i);
                    if (status == DownloadAsset.DownloadStatus.DOWNLOADING) {
                        // The list holds values taken from vodDownloadAssets, which is what makes
                        // the cast to VodAsset hold.
                        return vodAssetObservableFactory.create(SCRATCHObservables.just(SCRATCHStateData.createSuccess((VodAsset) downloadAssets.get(i))));
                    }
                }
                // When no asset is downloading, an error state with code 1 is emitted instead of
                // an empty success.
                return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createWithError(new SCRATCHError(1, "No vodAsset currently downloading"), null));
            }
        }
    }

    /**
     * Runs on downloadAndGoQueue for each availability value, registering its subscriptions on the
     * child manager it receives.
     */
    private static class IsDownloadAndGoAvailableCallback implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, DownloadAssetServiceImpl> {
        @Override
        public void accept(Boolean aBoolean, SCRATCHSubscriptionManager subscriptionManager, DownloadAssetServiceImpl service) {
            service.logger.d("Is download and go available changed: %s", aBoolean);
            // A true value starts or reuses the disk load, and only the success values of the
            // asset set are followed.
            if (aBoolean) {
                //Load the download assets from disk and follow their changes.
                service.loadDownloadAssets().compose(Transformers.<DownloadAssets>stateDataSuccessValue()).subscribeWithChildSubscriptionManager(subscriptionManager, service, new DownloadAssetsChangedConsumer());
            } else if (!service.loadDownloadAssetsFromDiskStarted.get()) {
                //If downloads are not available, set the DownloadAssets to empty.
                service.downloadAssets.notifyEventIfChanged(SCRATCHStateData.createSuccess(DownloadAssetsImpl.EMPTY));
            }
        }
    }

    /**
     * For each emitted asset set, it builds the subscriptions that keep statuses and the disk copy
     * current. The subscriptions are registered on the child manager passed in with that emission.
     */
    private static class DownloadAssetsChangedConsumer implements SCRATCHConsumer3<DownloadAssets, SCRATCHSubscriptionManager, DownloadAssetServiceImpl> {
        @Override
        public void accept(final DownloadAssets downloadAssets, SCRATCHSubscriptionManager subscriptionManager, final DownloadAssetServiceImpl service) {
            Map<DownloadAssetUniqueId, DownloadAsset> localDownloadAssets = new LinkedHashMap<DownloadAssetUniqueId, DownloadAsset>();

            //Map of all download assets for easy lookup later.
            localDownloadAssets.putAll(downloadAssets.npvrDownloadAssets());
            // NPVR assets go in first and VOD assets second, so if an id appears in both maps, the
            // VOD entry replaces the NPVR one.
            localDownloadAssets.putAll(downloadAssets.vodDownloadAssets());

            List<SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>>> downloadAssetWithStatusList = new ArrayList<SCRATCHObservable<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>>>();
            for (DownloadAsset downloadAsset : localDownloadAssets.values()) {
                // Pairs each asset, held as a constant, with its live status, so the combined list
                // always carries which asset each status belongs to.
                downloadAssetWithStatusList.add(new SCRATCHObservableCombinePair<DownloadAsset, DownloadAsset.DownloadStatus>(SCRATCHObservables.just(downloadAsset), downloadAsset.status()));
            }
            //Listen to download assets changing status and keep download status up to date.
            new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<SCRATCHObservableCombinePair.PairValue<DownloadAsset, DownloadAsset.DownloadStatus>>(downloadAssetWithStatusList).subscribe(subscriptionManager, service, new CombinedDownloadAssetsStatus(downloadAssets));
            //Listen to queue info changes to keep the download asset statuses up to date.
            service.queueInfo.subscribeWithChildSubscriptionManager(subscriptionManager, service, new QueueInfoMapChangedCallback(localDownloadAssets));
        }
    }

    /**
     * Handles the result of the single disk load on downloadAndGoQueue. A success publishes the
     * loaded set and opens the gate. A failure publishes an empty set and allows a later retry.
     */
    private static class LoadDownloadAssetsOperationConsumer implements SCRATCHConsumer2<SCRATCHOperationResult<DownloadAssets>, DownloadAssetServiceImpl> {
        @Override
        public void accept(SCRATCHOperationResult<DownloadAssets> downloadAssetsOperationResult, DownloadAssetServiceImpl downloadAssetService) {
            if (downloadAssetsOperationResult.isSuccess()) {
                // Published before the completed flag is set, so when the onlyWhen gate in
                // loadDownloadAssets opens, the subject already holds the loaded set.
                downloadAssetService.downloadAssets.notifyEvent(SCRATCHStateData.createSuccess(downloadAssetsOperationResult.getSuccessValue()));
                downloadAssetService.logger.d("Did initialize download assets from disk successfully");
                downloadAssetService.loadDownloadAssetsFromDiskCompleted.notifyEventIfChanged(Boolean.TRUE);
            } else {
                // The empty set goes straight to the subject; the gate stays closed, so it does
                // not reach DownloadAssetsChangedConsumer through loadDownloadAssets.
                downloadAssetService.downloadAssets.notifyEvent(SCRATCHStateData.createSuccess(DownloadAssetsImpl.EMPTY));
                downloadAssetService.logger.d("Did fail to initialize download assets from disk : %s", downloadAssetsOperationResult.getErrors().get(0).getMessage());
                // Resetting the flag lets the next true availability value start a new disk load.
                downloadAssetService.loadDownloadAssetsFromDiskStarted.set(false);
            }
        }
    }

    /**
     * Delegates the serialization to the stand in class
     *
     * @see SerializableStandIn
     */
    protected Object writeReplace() {
        return standIn;
    }
}
