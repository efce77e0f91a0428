/*
 * Keeps the status of recording download assets in step with the recordings that connected
 * receivers currently report. Each successful, non-empty list of per-receiver recordings is
 * handled on the execution queue. The handler builds one set of connected receiver ids and one set
 * of recording ids found on those receivers. It then reads each download-asset collection once: a
 * listed asset whose receiver is connected but whose recording is absent becomes REMOVED_FROM_PVR,
 * and an asset already removed whose recording is back becomes DOWNLOADED. Non-recording assets
 * and assets of disconnected receivers keep their status.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.authentication.RecordingsAndReceiverInfoForReceiver;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Daemon whose work is all set up in doStart; the constructor only stores its inputs.
 */
public class DownloadAssetsMustMatchRecordedRecordingsService extends Daemon
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetsMustMatchRecordedRecordingsService.class);
    /**
     * Per-receiver recording lists wrapped in state data; only success values reach the callback,
     * so loading or error states never change an asset.
     */
    private final SCRATCHObservable<SCRATCHStateData<List<RecordingsAndReceiverInfoForReceiver>>> allReceiverRecordings;
    /**
     * Collection scanned for assets that must be marked REMOVED_FROM_PVR when their recording
     * disappears.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> allDownloadAssetsExceptRemovedFromPvr;
    /**
     * Collection scanned for assets that must go back to DOWNLOADED when their recording
     * reappears.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> onlyDownloadAssetsRemovedFromPvr;
    /**
     * Queue on which each recordings change is handled, so both passes below run off the emitting
     * thread.
     */
    private final SCRATCHExecutionQueue executionQueue;

    public DownloadAssetsMustMatchRecordedRecordingsService(SCRATCHObservable<SCRATCHStateData<List<RecordingsAndReceiverInfoForReceiver>>> allReceiverRecordings,
                                                            SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> allDownloadAssetsExceptRemovedFromPvr,
                                                            SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> onlyDownloadAssetsRemovedFromPvr,
                                                            SCRATCHExecutionQueue executionQueue)
    {
        this.allReceiverRecordings = allReceiverRecordings;
        this.allDownloadAssetsExceptRemovedFromPvr = allDownloadAssetsExceptRemovedFromPvr;
        this.onlyDownloadAssetsRemovedFromPvr = onlyDownloadAssetsRemovedFromPvr;
        this.executionQueue = executionQueue;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Unwraps success values, moves delivery to the execution queue and hands the daemon's
        // subscription manager to the callback, which passes it on to the one-shot checks it
        // creates.
        allReceiverRecordings
            .compose(Transformers.<List<RecordingsAndReceiverInfoForReceiver>>stateDataSuccessValue())
                .observeOn(executionQueue)
                    .subscribe(new RecordedRecordingChangedCallback(subscriptionManager, allDownloadAssetsExceptRemovedFromPvr, onlyDownloadAssetsRemovedFromPvr, logger));
    }

    /**
     * Reacts to every new recordings list by rebuilding the valid-id sets and starting one removal
     * pass and one restore pass against the current asset collections.
     */
    private static class RecordedRecordingChangedCallback extends SCRATCHObservableCallbackWithChildSubscriptionManager<List<RecordingsAndReceiverInfoForReceiver>>
    {
        private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> allDownloadAssetsExceptRemovedFromPvr;
        private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> onlyDownloadAssetsRemovedFromPvr;
        private final Logger logger;

        private RecordedRecordingChangedCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                 SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> allDownloadAssetsExceptRemovedFromPvr,
                                                 SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> onlyDownloadAssetsRemovedFromPvr,
                                                 Logger logger)
        {
            super(subscriptionManager);
            this.allDownloadAssetsExceptRemovedFromPvr = allDownloadAssetsExceptRemovedFromPvr;
            this.onlyDownloadAssetsRemovedFromPvr = onlyDownloadAssetsRemovedFromPvr;
            this.logger = logger;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager,
                               List<RecordingsAndReceiverInfoForReceiver> allRecordingsAndReceiverInfoForReceiver)
        {
            // An empty list changes nothing, so having no receivers at all never flags every asset
            // as removed.
            if (SCRATCHCollectionUtils.isNotEmpty(allRecordingsAndReceiverInfoForReceiver))
            {
                logger.d("Recorded allRecordingsAndReceiverInfoForReceiver did change, valid if one download asset has been removed or if one is back in place...");
                // Both sets are new for each event and shared, read-only, by the two passes
                // started below, so both judge the same snapshot.
                final Set<String> connectedReceiverIds = new HashSet<>();
                final Set<String> validRecordingIds = new HashSet<>();
                for (RecordingsAndReceiverInfoForReceiver recordingsAndReceiverInfoForReceiver : allRecordingsAndReceiverInfoForReceiver)
                {
                    // Only connected receivers add ids; a disconnected receiver's recordings are
                    // not known, so its assets stay out of both passes because its id is absent
                    // from connectedReceiverIds.
                    if (recordingsAndReceiverInfoForReceiver.receiver().isConnected())
                    {
                        connectedReceiverIds.add(recordingsAndReceiverInfoForReceiver.receiver().receiverId());
                        for (PvrRecordedRecording recordedRecording : recordingsAndReceiverInfoForReceiver.recordedRecordings())
                        {
                            validRecordingIds.add(recordedRecording.getRecordingId());
                        }
                    }
                }
                // first() takes only the current success value, so each recordings change triggers
                // a single scan and later asset updates do not re-run it.
                allDownloadAssetsExceptRemovedFromPvr.compose(Transformers.<Collection<DownloadAsset>>stateDataSuccessValue()).first()
                        .subscribe(new RemoveDownloadAssetsNotFoundOnPvr(subscriptionManager, connectedReceiverIds, validRecordingIds, logger));
                // The restore pass runs against the separate removed-assets collection with the
                // same two sets.
                onlyDownloadAssetsRemovedFromPvr.compose(Transformers.<Collection<DownloadAsset>>stateDataSuccessValue()).first()
                        .subscribe(new RestoreDownloadAssetsFoundAgainOnPvr(subscriptionManager, connectedReceiverIds, validRecordingIds, logger));
            }
        }
    }

    /**
     * One-shot pass that flags assets whose recording is gone from a connected receiver.
     */
    private static class RemoveDownloadAssetsNotFoundOnPvr extends SCRATCHBaseObservableCallback<Collection<DownloadAsset>>
    {
        private final Set<String> connectedReceiverIds;
        private final Set<String> recordingIdsToValidate;
        private final Logger logger;

        private RemoveDownloadAssetsNotFoundOnPvr(SCRATCHSubscriptionManager subscriptionManager,
                                                  Set<String> connectedReceiverIds,
                                                  Set<String> recordingIdsToValidate,
                                                  Logger logger)
        {
            super(subscriptionManager);
            this.connectedReceiverIds = connectedReceiverIds;
            this.recordingIdsToValidate = recordingIdsToValidate;
            this.logger = logger;
        }

        @Override
        protected void onEvent(Collection<DownloadAsset> allDownloadAssetsExceptRemovedFromPvr)
        {
            for (DownloadAsset downloadAsset : allDownloadAssetsExceptRemovedFromPvr)
            {
                // ignore all non recording download assets
                if (downloadAsset instanceof RecordingAsset)
                {
                    // Only RecordingAsset carries a recording id, which is why the cast follows
                    // the type check.
                    final RecordingAsset recordingDownloadAsset = (RecordingAsset) downloadAsset;
                    final String recordingId = recordingDownloadAsset.getRecordingId();
                    // The owning receiver id is decomposed from the recording id itself, so no
                    // receiver lookup on the asset is needed.
                    final String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
                    // Example: receiver A connected with recordings r1 and r2, receiver B
                    // disconnected; an asset for r3 decomposing to A is flagged, one for r1 is
                    // kept, and any asset decomposing to B is skipped whatever its recording.
                    if (connectedReceiverIds.contains(receiverId) && !recordingIdsToValidate.contains(recordingId))
                    {
                        logger.d("Download asset %s is no more in recorded allRecordingsAndReceiverInfoForReceiver, set status REMOVED_FROM_PVR", downloadAsset.downloadAssetUniqueId());
                        // The status change is made directly on the asset object from the
                        // collection; nothing is returned to the caller.
                        downloadAsset.setStatus(DownloadAsset.DownloadStatus.REMOVED_FROM_PVR);
                    }
                }
            }
        }
    }

    /**
     * One-shot pass that undoes REMOVED_FROM_PVR for assets whose recording is listed again.
     */
    private static class RestoreDownloadAssetsFoundAgainOnPvr extends SCRATCHBaseObservableCallback<Collection<DownloadAsset>>
    {
        private final Set<String> connectedReceiverIds;
        private final Set<String> recordingIdsToValidate;
        private final Logger logger;

        private RestoreDownloadAssetsFoundAgainOnPvr(SCRATCHSubscriptionManager subscriptionManager,
                                                     Set<String> connectedReceiverIds,
                                                     Set<String> recordingIdsToValidate,
                                                     Logger logger)
        {
            super(subscriptionManager);
            this.connectedReceiverIds = connectedReceiverIds;
            this.recordingIdsToValidate = recordingIdsToValidate;
            this.logger = logger;
        }

        @Override
        protected void onEvent(Collection<DownloadAsset> onlyDownloadAssetsRemovedFromPvr)
        {
            for (DownloadAsset downloadAsset : onlyDownloadAssetsRemovedFromPvr)
            {
                // ignore all non recording download assets
                if (downloadAsset instanceof RecordingAsset)
                {
                    final RecordingAsset recordingDownloadAsset = (RecordingAsset) downloadAsset;
                    final String recordingId = recordingDownloadAsset.getRecordingId();
                    final String receiverId = DecorateRecordingsConcatenateIdsUtils.decomposeReceiverId(recordingId);
                    // Mirror of the removal test: receiver connected and recording id present.
                    // Example: an asset for r1 on connected receiver A moves back to DOWNLOADED,
                    // while one for r3 stays removed.
                    if (connectedReceiverIds.contains(receiverId) && recordingIdsToValidate.contains(recordingId))
                    {
                        logger.d("Download asset %s is once more in recorded allRecordingsAndReceiverInfoForReceiver, set status DOWNLOADED", downloadAsset.downloadAssetUniqueId());
                        downloadAsset.setStatus(DownloadAsset.DownloadStatus.DOWNLOADED);
                    }
                }
            }
        }
    }
}
