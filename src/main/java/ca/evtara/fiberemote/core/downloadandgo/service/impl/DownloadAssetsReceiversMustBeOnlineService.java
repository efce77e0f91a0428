/*
 * Lets downloaded recordings stay playable for a configured number of seconds after their receiver
 * goes offline, and brings them back when it reconnects. The receiver list is turned into a map by
 * receiver id and combined with the time range. The pair is only handled while the application
 * state equals FOREGROUND, and only on the download-and-go queue. For each non-empty map it reads,
 * once each, the assets to validate and the assets marked PVR offline. A validated asset whose
 * receiver is known and disconnected gets an offline timestamp saved in its meta info on first
 * sight, and becomes PVR_IS_OFFLINE once that timestamp falls outside the range. A PVR-offline
 * asset whose receiver is connected becomes DOWNLOADED and has the stored timestamp cleared. Meta
 * info reads and writes run as load-then-save sequential operations registered with the daemon's
 * subscription manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoImpl;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.decorators.ReceiverIdExtractor;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHContinuation;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHSequentialOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadAssetsReceiversMustBeOnlineService extends Daemon
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetsReceiversMustBeOnlineService.class);
    /**
     * Raw receiver list; doStart maps it by receiver id before use.
     */
    private final SCRATCHObservable<List<ReceiverInfo>> receivers;
    /**
     * Assets checked for an offline receiver; a known offline receiver starts or checks the
     * playable window for each of them.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsToValidThatReceiverIsOnline;
    /**
     * Assets already PVR_IS_OFFLINE, checked for a receiver that has come back.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsMarkedAsPvrOffline;
    /**
     * Derives the owning receiver id from an asset's recording id; the result is the key into the
     * receiver map.
     */
    private final ReceiverIdExtractor receiverIdExtractor;
    /**
     * Holds per-asset meta info, where the offline timestamp survives between events.
     */
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;
    private final SCRATCHDateProvider dateProvider;
    /**
     * Length in seconds of the window during which an asset stays playable after its receiver is
     * first seen offline.
     */
    private final SCRATCHObservable<Integer> canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationState;
    private final SCRATCHExecutionQueue downloadAndGoQueue;

    public DownloadAssetsReceiversMustBeOnlineService(SCRATCHObservable<List<ReceiverInfo>> receivers,
                                                      SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsToValidThatReceiverIsOnline,
                                                      SCRATCHObservable<SCRATCHStateData<Collection<RecordingAsset>>> recordingAssetsMarkedAsPvrOffline,
                                                      ReceiverIdExtractor receiverIdExtractor,
                                                      DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                                      SCRATCHDateProvider dateProvider,
                                                      SCRATCHObservable<Integer> canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds,
                                                      SCRATCHObservable<SCRATCHApplicationState.State> applicationState,
                                                      SCRATCHExecutionQueue downloadAndGoQueue)
    {
        this.receivers = receivers;
        this.recordingAssetsToValidThatReceiverIsOnline = recordingAssetsToValidThatReceiverIsOnline;
        this.recordingAssetsMarkedAsPvrOffline = recordingAssetsMarkedAsPvrOffline;
        this.receiverIdExtractor = receiverIdExtractor;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        this.dateProvider = dateProvider;
        this.canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds = canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds;
        this.applicationState = applicationState;
        this.downloadAndGoQueue = downloadAndGoQueue;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Keying receivers by id lets each asset find its receiver with one map lookup.
        final SCRATCHObservable<Map<String, ReceiverInfo>> receiverIdsMap = this.receivers.map(new AsReceiverInfoByIdMap());

        // A new map or a new time range both re-run validation, but only while the application is
        // in the foreground.
        new SCRATCHObservableCombinePair<>(receiverIdsMap, canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds)
            .compose(SCRATCHTransformers.onlyWhen(applicationState, SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND)))
                .observeOn(downloadAndGoQueue)
                    .subscribe(new RecordedRecordingChangedCallback(subscriptionManager, this));
    }

    /**
     * Fires one read of each asset collection per receiver change, passing along the map and the
     * current time range.
     */
    private static class RecordedRecordingChangedCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<SCRATCHObservableCombinePair.PairValue<Map<String, ReceiverInfo>, Integer>, DownloadAssetsReceiversMustBeOnlineService>
    {
        private RecordedRecordingChangedCallback(SCRATCHSubscriptionManager subscriptionManager, DownloadAssetsReceiversMustBeOnlineService parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, SCRATCHObservableCombinePair.PairValue<Map<String, ReceiverInfo>, Integer> receivers, DownloadAssetsReceiversMustBeOnlineService parent)
        {
            final Map<String, ReceiverInfo> receiverInfoMap = receivers.first();
            // An empty map skips both passes, so no timestamps are written or cleared without
            // receiver data.
            if (SCRATCHCollectionUtils.isNotEmpty(receiverInfoMap))
            {
                final Integer canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds = receivers.second();
                parent.logger.d("Recorded receiversMap did change, validate if one download asset needs to update status...");
                // first() reads only the current success value, so each receiver change runs one
                // validation and later asset updates do not re-trigger it.
                parent.recordingAssetsToValidThatReceiverIsOnline.compose(Transformers.<Collection<RecordingAsset>>stateDataSuccessValue()).first()
                        .subscribe(new RecordingAssetsToValidThatReceiverIsOnlineCallback(subscriptionManager, parent, receiverInfoMap, canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds));
                parent.recordingAssetsMarkedAsPvrOffline.compose(Transformers.<Collection<RecordingAsset>>stateDataSuccessValue()).first()
                        .subscribe(new RecordingAssetsMarkedAsPvrOfflineCallback(subscriptionManager, parent, receiverInfoMap));
            }
        }
    }

    /**
     * One-shot pass that restores PVR-offline assets whose receiver is connected again.
     */
    private static class RecordingAssetsMarkedAsPvrOfflineCallback extends SCRATCHObservableCallbackWithWeakParent<Collection<RecordingAsset>, DownloadAssetsReceiversMustBeOnlineService>
    {
        private final Map<String, ReceiverInfo> receiversMap;

        private RecordingAssetsMarkedAsPvrOfflineCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                          DownloadAssetsReceiversMustBeOnlineService parent,
                                                          Map<String, ReceiverInfo> receiversMap)
        {
            super(subscriptionManager, parent);
            this.receiversMap = receiversMap;
        }

        @Override
        protected void onEvent(Collection<RecordingAsset> markedAsPvrOffline, DownloadAssetsReceiversMustBeOnlineService parent)
        {
            for (RecordingAsset downloadAsset : markedAsPvrOffline)
            {
                final String receiverId = parent.receiverIdExtractor.decomposeReceiverId(downloadAsset.getRecordingId());
                final ReceiverInfo receiverInfo = receiversMap.get(receiverId);
                // A receiver missing from the map is treated as unknown and leaves the asset as it
                // is; only a known, connected receiver restores it.
                if (receiverInfo != null && receiverInfo.isConnected())
                {
                    parent.logger.d("Download asset (%s) receiver (%s) is now online, set status to DOWNLOADED", downloadAsset.downloadAssetUniqueId(), receiverId);
                    // The status is set at once; clearing the timestamp afterwards runs
                    // asynchronously through storage.
                    downloadAsset.setStatus(DownloadAsset.DownloadStatus.DOWNLOADED);
                    // Clearing the timestamp means the next offline period starts a fresh window
                    // instead of reusing the old start time.
                    parent.eraseReceiverIsOfflineTimestampMetaInfo(downloadAsset, receiverId);
                }
            }
        }
    }

    /**
     * One-shot pass that starts or checks the playable window for assets whose receiver is known
     * and offline.
     */
    private static class RecordingAssetsToValidThatReceiverIsOnlineCallback extends SCRATCHObservableCallbackWithWeakParent<Collection<RecordingAsset>, DownloadAssetsReceiversMustBeOnlineService>
    {
        private final Map<String, ReceiverInfo> receiversMap;
        private final Integer canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds;

        private RecordingAssetsToValidThatReceiverIsOnlineCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                                   DownloadAssetsReceiversMustBeOnlineService parent,
                                                                   Map<String, ReceiverInfo> receiversMap,
                                                                   Integer canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds)
        {
            super(subscriptionManager, parent);
            this.receiversMap = receiversMap;
            this.canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds = canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds;
        }

        @Override
        protected void onEvent(Collection<RecordingAsset> recordingAssets, DownloadAssetsReceiversMustBeOnlineService parent)
        {
            for (RecordingAsset downloadAsset : recordingAssets)
            {
                final String receiverId = parent.receiverIdExtractor.decomposeReceiverId(downloadAsset.getRecordingId());
                final ReceiverInfo receiverInfo = receiversMap.get(receiverId);
                // Connected or unknown receivers are skipped, so only a known offline receiver
                // affects the asset.
                if (receiverInfo != null  && !receiverInfo.isConnected())
                {
                    parent.updateReceiverIsOfflineTimestampMetaInfo(downloadAsset, canPlayDownloadedAssetWhenPvrIsOfflineTimeRangeInSeconds, receiverInfo);
                }
            }
        }
    }

    /**
     * Loads the asset's meta info, then saves a copy with receiverIsOfflineTimestamp set to null;
     * the save step works on the loaded success value.
     */
    private void eraseReceiverIsOfflineTimestampMetaInfo(final RecordingAsset recordingAsset, final String receiverId)
    {
        final SCRATCHSequentialOperation<DownloadAssetMetaInfo> operation = new SCRATCHSequentialOperation<>(DownloadAssetMetaInfo.class);
        // Registering the operation with the daemon's subscription manager ties its lifetime to
        // that manager.
        subscriptionManager.add(operation);

        operation.beginWith(new SCRATCHContinuation<Void, DownloadAssetMetaInfo>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> input, ResultDispatcher<DownloadAssetMetaInfo> resultDispatcher)
            {
                startOperationAndDispatchResult(downloadAssetMetaInfoStorage.load(recordingAsset), resultDispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<DownloadAssetMetaInfo, DownloadAssetMetaInfo>()
        {
            @Override
            public void then(SCRATCHOperationResult<DownloadAssetMetaInfo> input, ResultDispatcher<DownloadAssetMetaInfo> resultDispatcher)
            {
                logger.d("Erase timestamp in meta info for download asset (%s) receiver (%s)", recordingAsset.downloadAssetUniqueId(), receiverId);
                // A builder copy keeps every other meta info field and changes only the timestamp.
                final DownloadAssetMetaInfoImpl newMetaInfo = DownloadAssetMetaInfoImpl.builder(input.getSuccessValue())
                        .receiverIsOfflineTimestamp(null)
                        .build();
                startOperationAndDispatchResult(downloadAssetMetaInfoStorage.save(recordingAsset, newMetaInfo), resultDispatcher);
            }
        }).startSequence();
    }

    /**
     * Loads the asset's meta info and either records the first time the receiver was seen offline,
     * or compares the stored time against the window to decide whether the asset has expired.
     */
    private void updateReceiverIsOfflineTimestampMetaInfo(final RecordingAsset recordingAsset,
                                                          final Integer canPlayTimeRange,
                                                          final ReceiverInfo receiverInfo)
    {
        final SCRATCHSequentialOperation<DownloadAssetMetaInfo> operation = new SCRATCHSequentialOperation<>(DownloadAssetMetaInfo.class);
        subscriptionManager.add(operation);

        operation.beginWith(new SCRATCHContinuation<Void, DownloadAssetMetaInfo>()
        {
            @Override
            public void then(SCRATCHOperationResult<Void> input, ResultDispatcher<DownloadAssetMetaInfo> resultDispatcher)
            {
                startOperationAndDispatchResult(downloadAssetMetaInfoStorage.load(recordingAsset), resultDispatcher);
            }
        }).continueWithSuccess(new SCRATCHContinuation<DownloadAssetMetaInfo, DownloadAssetMetaInfo>()
        {
            @Override
            public void then(SCRATCHOperationResult<DownloadAssetMetaInfo> input, ResultDispatcher<DownloadAssetMetaInfo> resultDispatcher)
            {
                final DownloadAssetMetaInfo metaInfo = input.getSuccessValue();
                final KompatInstant receiverIsOfflineTimestamp = metaInfo.receiverIsOfflineTimestamp();
                final KompatInstant currentTimeStamp = dateProvider.now();
                // First sight of the offline receiver: the current time is saved, and the window
                // starts counting from it.
                if (receiverIsOfflineTimestamp == null)
                {
                    logger.d("Found download asset (%s) for offline receiver (%s), set offline timestamp in meta info: %s, it will be playable until %s",
                            recordingAsset.downloadAssetUniqueId(),
                            receiverInfo.receiverId(),
                            currentTimeStamp,
                            SCRATCHDateUtils.addSeconds(currentTimeStamp, canPlayTimeRange.intValue()));
                    final DownloadAssetMetaInfoImpl newMetaInfo = DownloadAssetMetaInfoImpl.builder(metaInfo)
                            .receiverIsOfflineTimestamp(currentTimeStamp)
                            .build();
                    // Saving happens only on first sight, so later events never move the timestamp
                    // forward and the window cannot be extended by repeated checks.
                    startOperationAndDispatchResult(downloadAssetMetaInfoStorage.save(recordingAsset, newMetaInfo), resultDispatcher);
                }
                else
                {
                    // offline timestamps older than the allowed time range are expired
                    final KompatInstant validDownloadAssetExpirationTimestamp = SCRATCHDateUtils.addSeconds(currentTimeStamp, -canPlayTimeRange.intValue());
                    // Example: with a range of 3600 and current time T, the limit is T-3600; a
                    // timestamp at T-5000 is older and expires the asset, while one at T-1000
                    // keeps it playable.
                    if (SCRATCHDateUtils.isInThePast(validDownloadAssetExpirationTimestamp, receiverIsOfflineTimestamp))
                    {
                        logger.d("Download asset (%s) for offline receiver (%s) is now expired, set status to PVR_IS_OFFLINE (was playable until %s, timestamp is %s)",
                                recordingAsset.downloadAssetUniqueId(),
                                receiverInfo.receiverId(),
                                validDownloadAssetExpirationTimestamp,
                                receiverIsOfflineTimestamp);
                        // Only the status changes here; the stored timestamp is kept, so a later
                        // reconnect is what clears it.
                        recordingAsset.setStatus(DownloadAsset.DownloadStatus.PVR_IS_OFFLINE);
                    }
                    else
                    {
                        logger.d("Download asset (%s) for offline receiver (%s) is not expired",
                                recordingAsset.downloadAssetUniqueId(),
                                receiverInfo.receiverId());
                    }
                    // No save is needed in this branch, so the loaded meta info is dispatched
                    // unchanged as the sequence result.
                    resultDispatcher.dispatchSuccess(metaInfo);
                }
            }
        }).startSequence();
    }

    /**
     * Builds a HashMap keyed by receiverId; if two entries share an id, the later one in the list
     * replaces the earlier.
     */
    private static class AsReceiverInfoByIdMap implements SCRATCHFunction<List<ReceiverInfo>, Map<String, ReceiverInfo>>
    {
        @Override
        public Map<String, ReceiverInfo> apply(List<ReceiverInfo> values)
        {
            final Map<String, ReceiverInfo> receiverInfoMap = new HashMap<>();
            for (ReceiverInfo receiverInfo : values)
            {
                receiverInfoMap.put(receiverInfo.receiverId(), receiverInfo);
            }
            return receiverInfoMap;
        }
    }

}
