/*
 * Schedules downloads: it keeps a waiting list in priority order and a set of running downloads
 * capped by maximumConcurrentDownloads, and drives one video downloader per asset. The first queue
 * state to arrive subscribes to the asset map. Each map emission rebuilds queueInfoMap, publishes
 * it, and subscribes to every asset's status. Each status change is paired with the current
 * queue-info status and dispatched in onDownloadAssetStatusChanged, which queues, starts, pauses
 * or cancels work. A download refreshes its check-out token through a factory operation before its
 * downloader starts; downloader state, error and progress then feed back in, and every slot freed
 * there triggers startNextHigherPriorityDownload.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.analytics.DownloadEventsReporter;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadError;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadState;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lifecycle comes from Daemon; the work is wired in doStart, which uses the subscription manager
 * it is handed for the queue-state subscription and, through child managers, for the per-asset
 * status subscriptions.
 */
public class DownloadAssetQueueManager extends Daemon {

    /**
     * Asset statuses that reach onDownloadAssetStatusChanged; all others, CHECKED_IN among them,
     * are dropped before the switch. Each of these 13 values has a case there, so a status added
     * here also needs a case or the default branch throws.
     */
    private static final Set<DownloadAsset.DownloadStatus> DOWNLOAD_ASSET_STATUSES_FILTER = TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.READY_TO_QUEUE,
            DownloadAsset.DownloadStatus.IN_QUEUE,
            DownloadAsset.DownloadStatus.RESUMING,
            DownloadAsset.DownloadStatus.RETRYING,
            DownloadAsset.DownloadStatus.CANCELING,
            DownloadAsset.DownloadStatus.PAUSING,
            DownloadAsset.DownloadStatus.PAUSED,
            DownloadAsset.DownloadStatus.DOWNLOAD_INITIALIZING,
            DownloadAsset.DownloadStatus.DOWNLOADING,
            DownloadAsset.DownloadStatus.DELETING,
            DownloadAsset.DownloadStatus.REMOVED_FROM_PVR,
            DownloadAsset.DownloadStatus.RENEWING_LICENSE,
            DownloadAsset.DownloadStatus.DOWNLOADED);

    /**
     * Only these four downloader states reach onVideoDownloaderStateChanged, and each has a case
     * there; a state added here needs a case or the default branch throws.
     */
    private static final Set<VideoDownloadState> VIDEO_DOWNLOADER_STATES_FILTER = TiCollectionsUtils.setOf(VideoDownloadState.DOWNLOAD_STARTED, VideoDownloadState.DOWNLOAD_CANCELLED, VideoDownloadState.DOWNLOAD_STOPPED, VideoDownloadState.DOWNLOAD_COMPLETED);

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetQueueManager.class);

    /**
     * Every observeOn in this class targets this queue, so all callbacks that read or change the
     * maps, the waiting list and the downloading set run on it.
     */
    private final SCRATCHExecutionQueue downloadAndGoQueue;
    /**
     * Receives an unmodifiable view of queueInfoMap. Because queueInfoMap is replaced on every
     * asset emission, each emission publishes a view of the new map.
     */
    private final SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> queueInfo;
    private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets;
    /**
     * Read again on every canStartDownload call and compared with the size of downloadingAssets.
     */
    private final CoreInt maximumConcurrentDownloads;
    private final SCRATCHObservable<DownloadAssetQueueState> queueStateObservable;
    private final DownloadEventsReporter downloadEventsReporter;
    private final DateProvider dateProvider;
    private final DownloadAssetQueueOperationFactory downloadAssetQueueOperationFactory;
    /**
     * Downloaders built by startVideoDownloader. An entry is kept for a paused download whose
     * downloader supports resume, so the next start can resume it instead of building a new one.
     */
    private final Map<DownloadAssetUniqueId, VideoDownloader> videoDownloaderMap = new LinkedHashMap<>();
    /**
     * One subscription manager per running downloader, holding its state, error and progress
     * subscriptions; unsubscribeFromVideoDownloader removes the entry and cancels it.
     */
    private final Map<DownloadAssetUniqueId, SCRATCHCancelable> videoDownloaderSubscriptionManagerMap = new HashMap<>();
    /**
     * Setup operations still pending, keyed by asset, so cancelSetupDownloaderOperation can cancel
     * one; CreateVideoDownloaderCallback removes the entry once the operation finishes.
     */
    private final Map<DownloadAssetUniqueId, SCRATCHCancelable> setupVideoDownloaderOperationsMap = new HashMap<>();
    /**
     * A single manager shared by the completion subscriptions of all setup operations, separate
     * from the one handed to doStart.
     */
    private final SCRATCHSubscriptionManager refreshCheckOutTokenAndSetupVideoDownloaderSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Replaced by a copy of every emitted asset map; lookups by id in the start, stop and cancel
     * paths read it.
     */
    private Map<DownloadAssetUniqueId, DownloadAsset> downloadAssetsMap = new LinkedHashMap<>();
    private Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> queueInfoMap = new LinkedHashMap<>();
    /**
     * Shared with OnQueueStateChangedCallback. It stays null until the first queue state arrives,
     * and while it is null canStartDownload refuses.
     */
    private final AtomicReference<DownloadAssetQueueState> queueState = new AtomicReference<>();
    /**
     * Iteration order is priority: appended entries go last and
     * insertQueueInfoAtBeginningOfWaitingList puts paused ones first.
     * startNextHigherPriorityDownload walks it from the head.
     */
    private Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> waitingList = new LinkedHashMap<>();
    /**
     * Ids that count against the concurrency limit. startDownload adds the id before setup begins,
     * so a download still initializing already holds a slot.
     */
    private final Set<DownloadAssetUniqueId> downloadingAssets = new HashSet<>();

    public DownloadAssetQueueManager(SCRATCHExecutionQueue downloadAndGoQueue,
                                     SCRATCHBehaviorSubject<Map<DownloadAssetUniqueId, DownloadAssetQueueInfo>> queueInfo,
                                     SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets,
                                     CoreInt maximumConcurrentDownloads,
                                     SCRATCHObservable<DownloadAssetQueueState> queueStateObservable,
                                     DownloadEventsReporter downloadEventsReporter,
                                     DateProvider dateProvider,
                                     DownloadAssetQueueOperationFactory downloadAssetQueueOperationFactory) {
        this.downloadAndGoQueue = downloadAndGoQueue;
        this.queueInfo = queueInfo;
        this.downloadAssets = downloadAssets;
        this.maximumConcurrentDownloads = maximumConcurrentDownloads;
        this.queueStateObservable = queueStateObservable;
        this.downloadEventsReporter = downloadEventsReporter;
        this.dateProvider = dateProvider;
        this.downloadAssetQueueOperationFactory = downloadAssetQueueOperationFactory;
        // Publishes the empty initial map so subscribers have a value before any asset arrives.
        queueInfo.notifyEvent(Collections.unmodifiableMap(queueInfoMap));
    }

    /**
     * Pads each field to 17 characters so the status log lines line up in columns.
     */
    private static String padForLog(String toPad) {
        return StringUtils.rightPadString(toPad, 17, " ");
    }

    private int downloadingCount() {
        return downloadingAssets.size();
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // The callback gets this daemon through the subscribe call rather than capturing it. It
        // holds the subscription manager only weakly.
        queueStateObservable
                .observeOn(downloadAndGoQueue)
                .subscribe(subscriptionManager, this, new OnQueueStateChangedCallback(subscriptionManager, downloadAssets, queueState, downloadAndGoQueue));

    }

    /**
     * Static, so it holds no implicit reference to the daemon; everything it needs is passed in.
     * queueState is the same AtomicReference the daemon reads in canStartDownload.
     */
    private static class OnQueueStateChangedCallback
            implements SCRATCHConsumer2<DownloadAssetQueueState, DownloadAssetQueueManager> {
        private final SCRATCHWeakReference<SCRATCHSubscriptionManager> weakSubscriptionManager;
        private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets;
        private final AtomicReference<DownloadAssetQueueState> queueState;
        private final SCRATCHExecutionQueue downloadAndGoQueue;

        private OnQueueStateChangedCallback(SCRATCHSubscriptionManager subscriptionManager,
                                            SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets,
                                            AtomicReference<DownloadAssetQueueState> queueState,
                                            SCRATCHExecutionQueue downloadAndGoQueue) {
            this.weakSubscriptionManager = new SCRATCHWeakReference<>(subscriptionManager);
            this.downloadAssets = downloadAssets;
            this.queueState = queueState;
            this.downloadAndGoQueue = downloadAndGoQueue;
        }

        @Override
        public void accept(DownloadAssetQueueState newQueueState, DownloadAssetQueueManager daemon) {
            // If the subscription manager has been collected the daemon is gone or stopped, so the
            // event is ignored.
            SCRATCHSubscriptionManager subscriptionManager = weakSubscriptionManager.get();
            if (subscriptionManager == null) {
                return;
            }

            // getAndSet stores the new state and returns the old one in one step. A null old value
            // marks the first emission, which only wires up the asset subscription. A later active
            // state starts waiting downloads. An inactive state changes nothing here and leaves
            // running downloads alone; it only makes canStartDownload refuse new starts.
            DownloadAssetQueueState previousValue = this.queueState.getAndSet(newQueueState);
            if (previousValue == null) { // the first time we get our values
                // The callback receives a child subscription manager, and
                // updateQueueInfoMapAndSubscribeToCombinedStatus attaches its per-asset status
                // subscriptions to it.
                downloadAssets
                        .observeOn(downloadAndGoQueue)
                        .subscribeWithChildSubscriptionManager(subscriptionManager, daemon, new DownloadAssetsChangedCallback());

            } else if (newQueueState.isActive()) {
                daemon.startNextHigherPriorityDownload();
            }
        }
    }

    /**
     * Forwards each asset map, with its child subscription manager, to the daemon.
     */
    private static class DownloadAssetsChangedCallback
            implements SCRATCHConsumer3<Map<DownloadAssetUniqueId, DownloadAsset>, SCRATCHSubscriptionManager, DownloadAssetQueueManager> {
        @Override
        public void accept(Map<DownloadAssetUniqueId, DownloadAsset> downloadAssetsMap, SCRATCHSubscriptionManager subscriptionManager, DownloadAssetQueueManager daemon) {
            daemon.updateQueueInfoMapAndSubscribeToCombinedStatus(subscriptionManager, downloadAssetsMap);
        }
    }

    /**
     * Two paths. If a downloader that supports resume is still registered for the asset, which
     * happens only after a resumable pause, it is resumed and its existing state, error and
     * progress subscriptions are reused. Otherwise a factory operation refreshes the check-out
     * token and builds a new downloader, which CreateVideoDownloaderCallback then starts.
     */
    private void refreshCheckOutTokenThenSetupVideoDownloader(DownloadAsset asset, DownloadAssetQueueInfo queueInfo) {
        logger.d("Setup video downloader for asset: %s", queueInfo.downloadAssetUniqueId());

        VideoDownloader videoDownloader = videoDownloaderMap.get(asset.downloadAssetUniqueId());
        if (videoDownloader != null && videoDownloader.supportResumePausedDownload()) {
            logger.d("Video downloader that support resume paused download already exist for for asset: %s", queueInfo.downloadAssetUniqueId());
            videoDownloader.resume();
        } else {
            SCRATCHOperation<VideoDownloader> setupVideoDownloaderOperation = downloadAssetQueueOperationFactory.refreshCheckOutTokenAndSetupVideoDownloaderOperation(asset);
            // Registered before start so cancelSetupDownloaderOperation can reach it during the
            // whole setup.
            setupVideoDownloaderOperationsMap.put(asset.downloadAssetUniqueId(), setupVideoDownloaderOperation);
            setupVideoDownloaderOperation.didFinishEvent().observeOn(downloadAndGoQueue)
                    .subscribe(this.refreshCheckOutTokenAndSetupVideoDownloaderSubscriptionManager, this,
                            new CreateVideoDownloaderCallback(asset, queueInfo, logger, setupVideoDownloaderOperationsMap, downloadEventsReporter));
            // Started only after the completion subscription is in place.
            setupVideoDownloaderOperation.start();
        }
    }

    /**
     * Handles the three setup outcomes. On success the downloader starts. On cancel or failure the
     * asset leaves the downloading state and the next waiting download is tried, so a failed setup
     * never keeps its slot.
     */
    private static class CreateVideoDownloaderCallback
            implements SCRATCHConsumer2<SCRATCHOperationResult<VideoDownloader>, DownloadAssetQueueManager> {
        private final DownloadAsset downloadAsset;
        private final DownloadAssetQueueInfo queueInfo;
        private final Logger logger;
        private final Map<DownloadAssetUniqueId, SCRATCHCancelable> setupVideoDownloaderOperationsMap;
        private final DownloadEventsReporter downloadEventsReporter;

        private CreateVideoDownloaderCallback(DownloadAsset downloadAsset,
                                              DownloadAssetQueueInfo queueInfo,
                                              Logger logger,
                                              Map<DownloadAssetUniqueId, SCRATCHCancelable> setupVideoDownloaderOperationsMap,
                                              DownloadEventsReporter downloadEventsReporter) {
            this.downloadAsset = downloadAsset;
            this.queueInfo = queueInfo;
            this.logger = logger;
            this.setupVideoDownloaderOperationsMap = setupVideoDownloaderOperationsMap;
            this.downloadEventsReporter = downloadEventsReporter;
        }

        @Override
        public void accept(SCRATCHOperationResult<VideoDownloader> createVideoDownloaderResult, DownloadAssetQueueManager daemon) {
            if (createVideoDownloaderResult.isSuccess()) {
                logger.d("Setup video downloader operation succeed for asset: %s", queueInfo.downloadAssetUniqueId());
                VideoDownloader videoDownloader = createVideoDownloaderResult.getSuccessValue();
                daemon.startVideoDownloader(videoDownloader, downloadAsset, queueInfo);

            } else if (createVideoDownloaderResult.isCancelled()) {
                logger.d("Setup video downloader operation has been canceled for asset: %s", queueInfo.downloadAssetUniqueId());
                // The queue info becomes CANCELED, which READY_TO_QUEUE and RESUMING accept for
                // re-queuing.
                queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                daemon.removeFromDownloadingState(downloadAsset.downloadAssetUniqueId());
                daemon.startNextHigherPriorityDownload();

            } else {
                if (createVideoDownloaderResult.hasErrors()) {
                    // Only the first error is kept and reported. A failure that carries no errors
                    // still ends in ERROR, with no report.
                    SCRATCHOperationError error = SCRATCHCollectionUtils.first(createVideoDownloaderResult.getErrors());
                    queueInfo.setError(error);
                    logger.e("Setup video downloader operation failed for asset: %s - Code: %s - Error: %s", queueInfo.downloadAssetUniqueId(), error.getCode(), error.getMessage());
                    downloadEventsReporter.reportDownloadError(downloadAsset, error.getMessage());
                } else {
                    logger.e("Setup video downloader operation failed for asset: %s", queueInfo.downloadAssetUniqueId());
                }
                // ERROR is a status that the RETRYING and RENEWING_LICENSE cases accept for
                // another attempt.
                queueInfo.setStatus(DownloadAssetQueueInfo.Status.ERROR);
                daemon.removeFromDownloadingState(downloadAsset.downloadAssetUniqueId());
                daemon.startNextHigherPriorityDownload();
            }
            // Runs for every outcome, so a later cancelSetupDownloaderOperation on this asset
            // finds no operation, logs, and goes on to cancel the registered downloader instead.
            setupVideoDownloaderOperationsMap.remove(downloadAsset.downloadAssetUniqueId());
        }
    }

    /**
     * Registers the downloader and its own subscription manager, records the start time, and wires
     * state, error and progress before calling start, so early events reach their handlers.
     */
    private void startVideoDownloader(VideoDownloader videoDownloader, DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo) {
        logger.d("Start video downloader for asset: %s", queueInfo.downloadAssetUniqueId());

        videoDownloaderMap.put(downloadAsset.downloadAssetUniqueId(), videoDownloader);
        downloadAsset.setDownloadStartTime(dateProvider.now());

        SCRATCHSubscriptionManager videoDownloaderSubscriptionManager = new SCRATCHSubscriptionManager();
        videoDownloaderSubscriptionManagerMap.put(downloadAsset.downloadAssetUniqueId(), videoDownloaderSubscriptionManager);

        // Whether the downloader supports resume is read once here and passed to every state
        // callback; the pause handling uses it to decide what to keep.
        videoDownloader.state()
                .filter(VIDEO_DOWNLOADER_STATES_FILTER::contains)
                .observeOn(downloadAndGoQueue)
                .subscribe(videoDownloaderSubscriptionManager,
                        this,
                        new VideoDownloaderStateCallback(downloadAsset, queueInfo, videoDownloader.supportResumePausedDownload()));

        videoDownloader
                .error()
                .observeOn(downloadAndGoQueue)
                .subscribeWithChildSubscriptionManager(videoDownloaderSubscriptionManager,
                        this,
                        new VideoDownloaderErrorCallback(downloadAsset, queueInfo));

        // Values of 0 or below are dropped, so this subscription never sets the asset's percentage
        // back to zero.
        videoDownloader.downloadProgressionPercentage()
                .filter(percent -> percent > 0)
                .observeOn(downloadAndGoQueue)
                .subscribe(videoDownloaderSubscriptionManager,
                        new VideoDownloaderProgressionPercentageCallback(downloadAsset));
        videoDownloader.start();
    }

    /**
     * Binds the asset, its queue info and the resume flag to each state event for the daemon.
     */
    private static class VideoDownloaderStateCallback
            implements SCRATCHConsumer2<VideoDownloadState, DownloadAssetQueueManager> {
        private final DownloadAsset downloadAsset;
        private final DownloadAssetQueueInfo queueInfo;
        private final boolean downloaderSupportsResumePausedDownload;

        private VideoDownloaderStateCallback(DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo, boolean downloaderSupportsResumePausedDownload) {
            this.downloadAsset = downloadAsset;
            this.queueInfo = queueInfo;
            this.downloaderSupportsResumePausedDownload = downloaderSupportsResumePausedDownload;
        }

        @Override
        public void accept(VideoDownloadState videoDownloadState, DownloadAssetQueueManager daemon) {
            daemon.onVideoDownloaderStateChanged(videoDownloadState, downloadAsset, queueInfo, downloaderSupportsResumePausedDownload);
        }
    }

    /**
     * Writes progress straight to the asset and needs no reference to the daemon.
     */
    private static class VideoDownloaderProgressionPercentageCallback implements SCRATCHConsumer<Double> {
        private final DownloadAsset downloadAsset;

        private VideoDownloaderProgressionPercentageCallback(DownloadAsset downloadAsset) {
            this.downloadAsset = downloadAsset;
        }

        @Override
        public void accept(Double percentage) {
            this.downloadAsset.progressInfo().updatePercentage(percentage);
        }
    }

    /**
     * Passes each downloader error, with the asset and its queue info, to
     * updateVideoDownloaderError.
     */
    private static class VideoDownloaderErrorCallback implements SCRATCHConsumer3<VideoDownloadError, SCRATCHSubscriptionManager, DownloadAssetQueueManager> {
        private final DownloadAsset downloadAsset;
        private final DownloadAssetQueueInfo queueInfo;

        private VideoDownloaderErrorCallback(DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo) {
            this.downloadAsset = downloadAsset;
            this.queueInfo = queueInfo;
        }

        @Override
        public void accept(VideoDownloadError videoDownloadError,
                           SCRATCHSubscriptionManager bindSubscriptionManager,
                           DownloadAssetQueueManager daemon) {
            daemon.updateVideoDownloaderError(videoDownloadError, downloadAsset, queueInfo);
        }
    }

    /**
     * Forgets the downloader and frees its slot but leaves its subscriptions alive. The
     * completion, cancel and error paths call unsubscribeFromVideoDownloader alongside it.
     */
    private void removeFromDownloadingState(DownloadAssetUniqueId downloadAssetUniqueId) {
        logger.d("Remove asset from downloading state : %s", downloadAssetUniqueId);
        this.videoDownloaderMap.remove(downloadAssetUniqueId);
        removeDownloadAssetFromDownloadingSet(downloadAssetUniqueId);
    }

    /**
     * A missing entry is only logged. Reaching here twice for the same asset, or for one whose
     * setup never produced a downloader, hits that branch.
     */
    private void unsubscribeFromVideoDownloader(DownloadAssetUniqueId downloadAssetUniqueId) {
        logger.d("Unsubscribe video downloader : %s", downloadAssetUniqueId);
        SCRATCHCancelable subscription = this.videoDownloaderSubscriptionManagerMap.remove(downloadAssetUniqueId);
        if (subscription != null) {
            subscription.cancel();
        } else {
            logger.e("Cannot unsubscribe video downloader, it was not found for asset: %s", downloadAssetUniqueId);
        }
    }

    /**
     * Stops the downloader but keeps it in the map. The later DOWNLOAD_STOPPED state, read with
     * the asset's PAUSING status, decides whether it stays for resume.
     */
    private void stopVideoDownloader(DownloadAsset downloadAsset) {
        VideoDownloader videoDownloader = this.videoDownloaderMap.get(downloadAsset.downloadAssetUniqueId());
        if (videoDownloader != null) {
            videoDownloader.stop();
        } else {
            logger.e("Cannot stop video downloader, it was not found for asset: %s", downloadAsset.downloadAssetUniqueId());
        }
    }

    /**
     * Removes the downloader before cancelling it. When none is registered, as for a waiting asset
     * or a paused one whose downloader was already dropped, no DOWNLOAD_CANCELLED will arrive, so
     * it marks the queue info CANCELED and tries the next download itself.
     */
    private void cancelVideoDownloader(DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo) {
        VideoDownloader videoDownloader = this.videoDownloaderMap.remove(downloadAsset.downloadAssetUniqueId());
        if (videoDownloader != null) {
            videoDownloader.cancel();
        } else {
            logger.e("Cannot cancel video downloader, it was not found for asset: %s", downloadAsset.downloadAssetUniqueId());
            queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
            startNextHigherPriorityDownload();
        }
    }

    /**
     * Starts waiting downloads in priority order until one is refused. canStartDownload does not
     * depend on the entry, so after one refusal the rest would be refused too. Example: limit 2,
     * one running, waiting [A, B, C]: A starts and the count reaches 2, B is refused, the loop
     * stops, and C stays waiting.
     */
    private void startNextHigherPriorityDownload() {
        logger.d("Starting next higher priority download...");
        if (this.waitingList.isEmpty()) {
            logger.d("Waiting download list is empty");
            return;
        }

        // Iterates a copy because startDownload removes each started entry from waitingList;
        // removing from the map being iterated would throw ConcurrentModificationException.
        Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> consumableWaitingList = new LinkedHashMap<>(this.waitingList);
        for (DownloadAssetQueueInfo waitQ : consumableWaitingList.values()) {
            if (!startDownload(waitQ)) {
                break;
            }
        }
    }

    /**
     * Appends at the end. If the id is already present, LinkedHashMap keeps its old position and
     * only replaces the value.
     */
    private void addQueueInfoInWaitingList(DownloadAssetQueueInfo queueInfo) {
        logger.d("Adding queue info in waiting list : %s", queueInfo.downloadAssetUniqueId());
        this.waitingList.put(queueInfo.downloadAssetUniqueId(), queueInfo);
        logger.d("Waiting list size: %s", String.valueOf(this.waitingList.size()));
    }

    /**
     * Rebuilds the map with this entry first. Example: waiting [A, B], insert B: the new map
     * starts [B], putAll adds A and rewrites B in place, giving [B, A].
     */
    private void insertQueueInfoAtBeginningOfWaitingList(DownloadAssetQueueInfo queueInfo) {
        logger.d("Inserting queue info at beginning of waiting list : %s", queueInfo.downloadAssetUniqueId());

        Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> newWaitingList = new LinkedHashMap<>();
        newWaitingList.put(queueInfo.downloadAssetUniqueId(), queueInfo);
        newWaitingList.putAll(this.waitingList);
        this.waitingList = newWaitingList;

        logger.d("Waiting list size: %s", String.valueOf(newWaitingList.size()));
    }

    /**
     * A no-op if the id is not waiting.
     */
    private void removeQueueInfoFromWaitingList(DownloadAssetQueueInfo queueInfo) {
        logger.d("Removing queue info from waiting list : %s", queueInfo.downloadAssetUniqueId());
        this.waitingList.remove(queueInfo.downloadAssetUniqueId());
        logger.d("Waiting list size: %s", String.valueOf(this.waitingList.size()));
    }

    /**
     * Goes straight to setup without checking canStartDownload, without adding the id to
     * downloadingAssets and without touching the waiting list, so a renewal does not count against
     * the concurrency limit. INITIALIZING_DOWNLOAD replaces the WAITING set by the caller.
     */
    private void startRenew(DownloadAssetQueueInfo queueInfo) {
        DownloadAssetUniqueId downloadAssetUniqueId = queueInfo.downloadAssetUniqueId();
        logger.d("Starting renew for asset: %s", downloadAssetUniqueId);

        queueInfo.setStatus(DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD);
        refreshCheckOutTokenThenSetupVideoDownloader(downloadAssetsMap.get(queueInfo.downloadAssetUniqueId()), queueInfo);
    }

    /**
     * Returns false and changes nothing when refused, so the entry stays in the waiting list for
     * startNextHigherPriorityDownload. On success it takes a slot before setup begins. The result
     * tells startNextHigherPriorityDownload whether to keep going.
     */
    private boolean startDownload(DownloadAssetQueueInfo queueInfo) {
        DownloadAssetUniqueId downloadAssetUniqueId = queueInfo.downloadAssetUniqueId();

        if (!canStartDownload()) {
            logger.e("Cannot start download for asset: %s", downloadAssetUniqueId);
            return false;
        }

        logger.d("Starting download for asset: %s", downloadAssetUniqueId);
        this.downloadingAssets.add(queueInfo.downloadAssetUniqueId());
        removeQueueInfoFromWaitingList(queueInfo);

        queueInfo.setStatus(DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD);
        refreshCheckOutTokenThenSetupVideoDownloader(downloadAssetsMap.get(queueInfo.downloadAssetUniqueId()), queueInfo);
        return true;
    }

    /**
     * Both checks must pass. Example: limit 3 with 3 running gives false even with an active
     * queue; with 2 running it is true only once a queue state exists and is active.
     */
    private boolean canStartDownload() {
        boolean queueActive = queueState.get() != null && queueState.get().isActive();
        int downloadingCount = downloadingCount();
        boolean canStartDownload = downloadingCount < this.maximumConcurrentDownloads.getValue();
        logger.d("Queue state: %s", queueState.get() != null ? queueState.get() : "null");
        logger.d("Downloading count: %d / %d", downloadingCount, maximumConcurrentDownloads.getValue());
        return canStartDownload && queueActive;
    }

    /**
     * Not-found cases are logged and skipped; the state callback finishes the pause.
     */
    private void stopDownload(DownloadAssetQueueInfo queueInfo) {
        logger.d("Stopping download for asset: %s", queueInfo.downloadAssetUniqueId());

        DownloadAsset downloadAsset = downloadAssetsMap.get(queueInfo.downloadAssetUniqueId());
        if (downloadAsset != null) {
            stopVideoDownloader(downloadAsset);
        } else {
            logger.e("Cannot stop download, it was not found for asset: %s", queueInfo.downloadAssetUniqueId());
        }
    }

    /**
     * Same lookup as stopDownload, but cancelVideoDownloader also handles an asset that has no
     * downloader.
     */
    private void cancelDownload(DownloadAssetQueueInfo queueInfo) {
        logger.d("Cancelling download for asset: %s", queueInfo.downloadAssetUniqueId());

        DownloadAsset downloadAsset = downloadAssetsMap.get(queueInfo.downloadAssetUniqueId());
        if (downloadAsset != null) {
            cancelVideoDownloader(downloadAsset, queueInfo);
        } else {
            logger.e("Cannot cancel download, it was not found for asset: %s", queueInfo.downloadAssetUniqueId());
        }
    }

    /**
     * Cancels both the pending setup operation and any registered downloader. When setup has
     * succeeded, or the resume path ran, the operation entry is already gone while the status
     * still reads INITIALIZING_DOWNLOAD until DOWNLOAD_STARTED; the second half covers that.
     */
    private void cancelSetupDownloaderOperation(DownloadAssetQueueInfo queueInfo) {
        logger.d("Canceling setup video downloader operation for asset: %s", queueInfo.downloadAssetUniqueId());

        SCRATCHCancelable setupVideoDownloaderOperation = this.setupVideoDownloaderOperationsMap.remove(queueInfo.downloadAssetUniqueId());
        if (setupVideoDownloaderOperation != null) {
            setupVideoDownloaderOperation.cancel();
        } else {
            logger.e("Cannot cancel video downloader operation, it was not found for asset: %s", queueInfo.downloadAssetUniqueId());
        }

        logger.d("Canceling video downloader for asset: %s", queueInfo.downloadAssetUniqueId());

        SCRATCHCancelable videoDownloader = this.videoDownloaderMap.remove(queueInfo.downloadAssetUniqueId());
        if (videoDownloader != null) {
            videoDownloader.cancel();
        } else {
            logger.e("Cannot cancel video downloader, it was not found for asset: %s", queueInfo.downloadAssetUniqueId());
        }
    }

    /**
     * Keeps existing queue infos for ids still present, drops ids that vanished, and creates infos
     * for new ids, appended after the kept ones. Example: old {A, B}, new [B, C]: sanitize gives
     * {B}, newKeys becomes {C}, and the result is {B, oldB; C, new}. It publishes the map, then
     * subscribes to the status of every asset, not just the new ones.
     */
    private void updateQueueInfoMapAndSubscribeToCombinedStatus(SCRATCHSubscriptionManager subscriptionManager, Map<DownloadAssetUniqueId, DownloadAsset> downloadAssetMap) {
        logger.d("Receiving new download assets");
        this.downloadAssetsMap = new LinkedHashMap<>(downloadAssetMap);

        Set<DownloadAssetUniqueId> newKeys = new LinkedHashSet<>(downloadAssetMap.keySet());
        queueInfoMap = sanitizeQueueInfo(newKeys);
        // After this, newKeys holds only ids with no existing queue info.
        newKeys.removeAll(queueInfoMap.keySet());

        if (!newKeys.isEmpty()) {
            for (DownloadAssetUniqueId downloadAssetUniqueId : newKeys) {
                DownloadAssetQueueInfoImpl newQueueInfo = new DownloadAssetQueueInfoImpl(downloadAssetUniqueId);
                queueInfoMap.put(downloadAssetUniqueId, newQueueInfo);
                // These captures feed only the log line.
                DownloadAsset.DownloadStatus downloadAssetStatus = SCRATCHObservableUtil.captureInnerValueOrNull(downloadAssetsMap.get(downloadAssetUniqueId).status());
                DownloadAssetQueueInfo.Status queueInfoStatus = SCRATCHObservableUtil.captureInnerValueOrNull(newQueueInfo.status());
                if (downloadAssetStatus != null && queueInfoStatus != null) {
                    logger.d("New download asset : %s | DownloadAsset: %s | QueueInfo: %s", padForLog(downloadAssetUniqueId.toString()), padForLog(downloadAssetStatus.name()), padForLog(queueInfoStatus.name()));
                }
            }
        }
        // Published after the new entries are added, so subscribers see every current asset.
        queueInfo.notifyEvent(Collections.unmodifiableMap(queueInfoMap));

        for (DownloadAsset downloadAsset : downloadAssetsMap.values()) {
            // The queue info is fixed when the subscription is made, so status events for an asset
            // always act on the info in the map at that time.
            DownloadAssetQueueInfo downloadAssetQueueInfo = queueInfoMap.get(downloadAsset.downloadAssetUniqueId());
            downloadAsset.status()
                    .filter(SCRATCHFilters.isEqualToAnyOf(DOWNLOAD_ASSET_STATUSES_FILTER))
                    .observeOn(downloadAndGoQueue)
                    .subscribeWithChildSubscriptionManager(subscriptionManager,
                            this,
                            new DownloadAssetStatusChangedCallback(downloadAndGoQueue, downloadAssetQueueInfo));
        }
    }

    /**
     * Reads the queue info's current status once through first(), then dispatches. The handler
     * therefore gets both statuses as they stand when the event is processed, not only the
     * asset's.
     */
    private static class DownloadAssetStatusChangedCallback
            implements SCRATCHConsumer3<DownloadAsset.DownloadStatus, SCRATCHSubscriptionManager, DownloadAssetQueueManager> {
        private final SCRATCHExecutionQueue downloadAndGoQueue;
        private final DownloadAssetQueueInfo queueInfo;

        private DownloadAssetStatusChangedCallback(SCRATCHExecutionQueue downloadAndGoQueue, DownloadAssetQueueInfo queueInfo) {
            this.downloadAndGoQueue = downloadAndGoQueue;
            this.queueInfo = queueInfo;
        }

        @Override
        public void accept(DownloadAsset.DownloadStatus status, SCRATCHSubscriptionManager bindSubscriptionManager, DownloadAssetQueueManager daemon) {
            queueInfo.status()
                    .first()
                    .observeOn(downloadAndGoQueue)
                    .subscribe(bindSubscriptionManager, daemon, new FirstQueueInfoStatusCallback(queueInfo, status));
        }
    }

    /**
     * Carries the asset status captured by the outer callback, together with the queue status just
     * read, into onDownloadAssetStatusChanged.
     */
    private static class FirstQueueInfoStatusCallback
            implements SCRATCHConsumer2<DownloadAssetQueueInfo.Status, DownloadAssetQueueManager> {
        private final DownloadAssetQueueInfo queueInfo;
        private final DownloadAsset.DownloadStatus downloadAssetStatus;

        private FirstQueueInfoStatusCallback(DownloadAssetQueueInfo queueInfo, DownloadAsset.DownloadStatus downloadAssetStatus) {
            this.queueInfo = queueInfo;
            this.downloadAssetStatus = downloadAssetStatus;
        }

        @Override
        public void accept(DownloadAssetQueueInfo.Status status, DownloadAssetQueueManager daemon) {
            daemon.onDownloadAssetStatusChanged(queueInfo, downloadAssetStatus, status);
        }
    }

    /**
     * Builds a new map instead of editing queueInfoMap. Order follows the fresh ids, and ids
     * absent from the old map are left for the caller to add.
     */
    private Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> sanitizeQueueInfo(Set<DownloadAssetUniqueId> freshDownloadAssetUniqueIds) {
        Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> oldAssets = new LinkedHashMap<>(this.queueInfoMap);
        Map<DownloadAssetUniqueId, DownloadAssetQueueInfo> sanitizedQueueInfoCollection = new LinkedHashMap<>();

        for (DownloadAssetUniqueId downloadAssetUniqueId : freshDownloadAssetUniqueIds) {
            if (oldAssets.containsKey(downloadAssetUniqueId)) {
                DownloadAssetQueueInfo queueInfo = oldAssets.get(downloadAssetUniqueId);
                sanitizedQueueInfoCollection.put(downloadAssetUniqueId, queueInfo);
            }
        }

        return sanitizedQueueInfoCollection;
    }

    /**
     * The main transition table: the asset status chooses a case, and the current queue status
     * decides whether that case acts. A combination with no branch changes nothing, apart from the
     * waiting-list removal some cases always perform.
     */
    private void onDownloadAssetStatusChanged(DownloadAssetQueueInfo queueInfo, DownloadAsset.DownloadStatus downloadAssetStatus, DownloadAssetQueueInfo.Status queueInfoStatus) {
        logger.d("DownloadAsset status changed for : %s | DownloadAsset: %s | QueueInfo: %s", padForLog(queueInfo.downloadAssetUniqueId().toString()), padForLog(downloadAssetStatus.name()), padForLog(queueInfoStatus.name()));
        switch (downloadAssetStatus) {
            // Also accepts CANCELED, so a cancelled download can be queued again. The entry is
            // appended, then started at once if a slot is free; if not, it stays WAITING.
            case READY_TO_QUEUE:
            case RESUMING:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED || queueInfoStatus == DownloadAssetQueueInfo.Status.CANCELED) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.WAITING);
                    addQueueInfoInWaitingList(queueInfo);
                    startDownload(queueInfo);
                }
                break;
            // Acts only on UNDEFINED, such as a queue info just created for an asset already in
            // one of these states. Any other queue status means the manager is already handling
            // it.
            case IN_QUEUE:
            case DOWNLOADING:
            case DOWNLOAD_INITIALIZING:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.WAITING);
                    addQueueInfoInWaitingList(queueInfo);
                    startDownload(queueInfo);
                }
                break;
            // Accepts ERROR as well as UNDEFINED, so a failed download is re-queued at the end of
            // the waiting list.
            case RETRYING:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED || queueInfoStatus == DownloadAssetQueueInfo.Status.ERROR) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.WAITING);
                    addQueueInfoInWaitingList(queueInfo);
                    startDownload(queueInfo);
                }
                break;
            case CANCELING:
                // The final CANCELED comes from the DOWNLOAD_CANCELLED state callback.
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.DOWNLOADING) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELING);
                    cancelDownload(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.PAUSED) {
                    cancelDownload(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELING);
                    cancelSetupDownloaderOperation(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED ||
                        queueInfoStatus == DownloadAssetQueueInfo.Status.WAITING) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.CANCELED) {
                    startNextHigherPriorityDownload();
                }

                // Runs for every queue status, because a paused entry still sits at the head of
                // the waiting list.
                removeQueueInfoFromWaitingList(queueInfo);
                break;
            // Like CANCELING, except that a PAUSED entry becomes CANCELED without cancelling any
            // registered downloader, and UNDEFINED leads only to the waiting-list removal.
            case REMOVED_FROM_PVR:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.DOWNLOADING) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELING);
                    cancelDownload(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.PAUSED) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELING);
                    cancelSetupDownloaderOperation(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.WAITING) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.CANCELED) {
                    startNextHigherPriorityDownload();
                }

                removeQueueInfoFromWaitingList(queueInfo);
                break;
            // A running download moves to the head of the waiting list before it is stopped;
            // PAUSED is set later by the DOWNLOAD_STOPPED callback. For UNDEFINED the asset is
            // queued first and startDownload is tried, so with a free slot it moves straight on to
            // INITIALIZING_DOWNLOAD.
            case PAUSING:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.DOWNLOADING) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.PAUSING);
                    insertQueueInfoAtBeginningOfWaitingList(queueInfo);
                    stopDownload(queueInfo);

                    // Looked up after stopDownload because stopping leaves the map entry in place.
                    // A downloader that cannot resume has its slot freed here; a resumable one
                    // stays registered.
                    VideoDownloader videoDownloader = this.videoDownloaderMap.get(queueInfo.downloadAssetUniqueId());
                    if (videoDownloader != null && !videoDownloader.supportResumePausedDownload()) {
                        this.removeFromDownloadingState(queueInfo.downloadAssetUniqueId());
                    }
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.PAUSED);
                    insertQueueInfoAtBeginningOfWaitingList(queueInfo);
                    startDownload(queueInfo);
                }
                break;
            // Same as the UNDEFINED branch of PAUSING: queued at the head and started if a slot is
            // free.
            case PAUSED:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.PAUSED);
                    insertQueueInfoAtBeginningOfWaitingList(queueInfo);
                    startDownload(queueInfo);
                }

                break;
            // For WAITING, cancelDownload finds no downloader, so cancelVideoDownloader sets
            // CANCELED and tries the next download; the reset to UNDEFINED below then replaces
            // CANCELED.
            case DELETING:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.INITIALIZING_DOWNLOAD) {
                    cancelSetupDownloaderOperation(queueInfo);
                } else if (queueInfoStatus == DownloadAssetQueueInfo.Status.WAITING ||
                        queueInfoStatus == DownloadAssetQueueInfo.Status.DOWNLOADING ||
                        queueInfoStatus == DownloadAssetQueueInfo.Status.PAUSING ||
                        queueInfoStatus == DownloadAssetQueueInfo.Status.PAUSED) {
                    cancelDownload(queueInfo);
                }

                removeQueueInfoFromWaitingList(queueInfo);
                // Set last so it wins over any status set by the cancel calls above.
                queueInfo.setStatus(DownloadAssetQueueInfo.Status.UNDEFINED);
                break;
            // Accepts UNDEFINED or ERROR. It never enters the waiting list and startRenew runs at
            // once, bypassing the limit and queue-state checks.
            case RENEWING_LICENSE:
                if (queueInfoStatus == DownloadAssetQueueInfo.Status.UNDEFINED || queueInfoStatus == DownloadAssetQueueInfo.Status.ERROR) {
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.WAITING);
                    startRenew(queueInfo);
                }
                break;
            case DOWNLOADED:
                // Resets the queue info whatever its current status.
                queueInfo.setStatus(DownloadAssetQueueInfo.Status.UNDEFINED);
                break;
            default:
                // Reachable only if DOWNLOAD_ASSET_STATUSES_FILTER gains a status with no case
                // here.
                throw new UnexpectedEnumValueException(downloadAssetStatus);
        }
    }

    /**
     * The asset's current status, read when the event is handled, gives the downloader state its
     * meaning: a stop under PAUSING is a pause, while under CANCELING or REMOVED_FROM_PVR it is a
     * cancel.
     */
    private void onVideoDownloaderStateChanged(VideoDownloadState videoDownloadState, DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo, boolean supportsResumePausedDownload) {
        DownloadAssetUniqueId id = queueInfo.downloadAssetUniqueId();
        // Taken before this event changes anything. Example: 2 running and 3 waiting give 5; a
        // completion reports 5 - 1 = 4 because this asset is leaving.
        int numberOfDownloadsQueued = downloadingCount() + waitingList.size();
        DownloadAsset.DownloadStatus currentDownloadStatus = Validate.notNull(SCRATCHObservableUtil.capture(downloadAsset.status())).get();
        logger.d("Video downloader state changed %s for asset: %s [%s]", videoDownloadState, id, currentDownloadStatus);

        switch (videoDownloadState) {
            case DOWNLOAD_STARTED:
                // The queue info is not moved to DOWNLOADING and nothing is reported; cleanup
                // waits for the cancelled state.
                if (currentDownloadStatus == DownloadAsset.DownloadStatus.CANCELING || currentDownloadStatus == DownloadAsset.DownloadStatus.REMOVED_FROM_PVR) {
                    logger.d("Download started for asset: %s but waiting for DOWNLOAD_CANCELLED downloader state", id);
                } else {
                    logger.d("Download started for asset: %s", id);
                    if (currentDownloadStatus == DownloadAsset.DownloadStatus.RENEWING_LICENSE) {
                        downloadEventsReporter.reportDownloadRenewLicenseStarted(downloadAsset, numberOfDownloadsQueued);
                    } else {
                        downloadEventsReporter.reportDownloadStarted(downloadAsset, numberOfDownloadsQueued);
                    }
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.DOWNLOADING);
                }
                break;
            // Both states share one handler, and the asset status picks the branch.
            case DOWNLOAD_CANCELLED:
            case DOWNLOAD_STOPPED:
                if (currentDownloadStatus == DownloadAsset.DownloadStatus.CANCELING || currentDownloadStatus == DownloadAsset.DownloadStatus.REMOVED_FROM_PVR) {
                    logger.d("Download cancelled for asset: %s", id);
                    downloadEventsReporter.reportDownloadCancelled(downloadAsset);

                    unsubscribeFromVideoDownloader(id);
                    removeFromDownloadingState(id);
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                    startNextHigherPriorityDownload();
                } else if (currentDownloadStatus == DownloadAsset.DownloadStatus.DELETING || currentDownloadStatus == DownloadAsset.DownloadStatus.CHECKED_IN) {
                    logger.d("Download cancelled for asset: %s", id);
                    downloadEventsReporter.reportDownloadCancelled(downloadAsset);

                    unsubscribeFromVideoDownloader(id);
                    removeFromDownloadingState(id);
                    startNextHigherPriorityDownload();
                } else if (currentDownloadStatus == DownloadAsset.DownloadStatus.PAUSING) {
                    logger.d("Download paused for asset: %s", id);
                    downloadEventsReporter.reportDownloadPaused(downloadAsset);
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.PAUSED);

                    // A resumable downloader stays registered and subscribed, so
                    // refreshCheckOutTokenThenSetupVideoDownloader can resume it; only the slot is
                    // freed.
                    if (supportsResumePausedDownload) {
                        removeDownloadAssetFromDownloadingSet(id);
                    } else {
                        unsubscribeFromVideoDownloader(id);
                        removeFromDownloadingState(id);
                    }

                    logger.d("Will start next higher priority download in because queue could be reactivated during downloader was pausing download asset: %s", id);
                    // PAUSING put this asset at the head of the waiting list, so it is the first
                    // candidate; canStartDownload lets it through only with an active queue and a
                    // free slot.
                    startNextHigherPriorityDownload();
                } else {
                    logger.d("Download asset status: %s not handled for: %s, this should not happen", currentDownloadStatus, id);
                }
                break;
            case DOWNLOAD_COMPLETED:
                // Only CANCELING counts as a cancel here; any other status, REMOVED_FROM_PVR
                // included, takes the completion branch.
                if (currentDownloadStatus == DownloadAsset.DownloadStatus.CANCELING) {
                    logger.d("Download cancelled for asset: %s", id);
                    downloadEventsReporter.reportDownloadCancelled(downloadAsset);

                    unsubscribeFromVideoDownloader(id);
                    removeFromDownloadingState(id);
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.CANCELED);
                    startNextHigherPriorityDownload();
                } else {
                    if (currentDownloadStatus == DownloadAsset.DownloadStatus.RENEWING_LICENSE) {
                        logger.d("Download renewed license for asset: %s", id);
                        // Minus one so the count excludes the asset that just finished.
                        downloadEventsReporter.reportDownloadRenewLicenseCompleted(downloadAsset, numberOfDownloadsQueued - 1);
                    } else {
                        logger.d("Download completed for asset: %s", id);
                        downloadEventsReporter.reportDownloadCompleted(downloadAsset, numberOfDownloadsQueued - 1);
                    }

                    unsubscribeFromVideoDownloader(id);
                    removeFromDownloadingState(id);
                    queueInfo.setStatus(DownloadAssetQueueInfo.Status.COMPLETED);
                    startNextHigherPriorityDownload();
                }
                break;
            default:
                // Reachable only if VIDEO_DOWNLOADER_STATES_FILTER gains a state with no case
                // here.
                throw new UnexpectedEnumValueException(videoDownloadState);
        }
    }

    /**
     * Set.remove returns true only when the id was present, so the log marks a real decrement; an
     * absent id changes nothing.
     */
    private void removeDownloadAssetFromDownloadingSet(DownloadAssetUniqueId downloadAssetUniqueId) {
        if (this.downloadingAssets.remove(downloadAssetUniqueId)) {
            logger.d("Decrementing downloading count to : %s", downloadingCount());
        }

    }

    /**
     * Reports the error, then tears down the subscriptions and the slot before marking the queue
     * info ERROR. RETRYING or RENEWING_LICENSE can later re-queue it. The next waiting download
     * then gets the freed slot.
     */
    private void updateVideoDownloaderError(VideoDownloadError videoDownloadError, DownloadAsset downloadAsset, DownloadAssetQueueInfo queueInfo) {
        DownloadAssetUniqueId id = queueInfo.downloadAssetUniqueId();
        downloadEventsReporter.reportDownloadError(downloadAsset, videoDownloadError.getMessage());
        logger.e("Download error for asset: %s - Code: %s - Error: %s", id, videoDownloadError.getCode(), videoDownloadError.getMessage());

        unsubscribeFromVideoDownloader(id);
        removeFromDownloadingState(id);

        queueInfo.setError(new SCRATCHError(videoDownloadError.getCode(), videoDownloadError.getMessage()));
        queueInfo.setStatus(DownloadAssetQueueInfo.Status.ERROR);
        startNextHigherPriorityDownload();
    }
}
