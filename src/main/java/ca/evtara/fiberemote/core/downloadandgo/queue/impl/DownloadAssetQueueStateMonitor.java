/*
 * Watches the queue state and starts a pause pass each time it moves to a new non-ACTIVE value.
 * doStart subscribes to the state stream on the execution queue, and each state that passes goes
 * to QueueIsDeactivatedCallback. That callback takes one combined snapshot of the asset map and
 * the downloading queue infos and passes it to DownloadingAssetsAndQueueInfoCallback. This last
 * callback looks up each queue entry's asset in the map and changes its status. All of these
 * subscriptions hang off the subscription manager given to doStart.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueInfo;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueState;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.Collection;
import java.util.Map;

/**
 * This class monitors the state of the queue.
 *
 * When the queue state requires interrupting ongoing downloads, every downloading asset is set to PAUSING.
 */
public class DownloadAssetQueueStateMonitor extends Daemon
{
    /**
     * One logger for the class, handed to the callbacks so their pause messages are tagged with
     * this monitor.
     */
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DownloadAssetQueueStateMonitor.class);
    /**
     * Map from unique id to asset, used to find the DownloadAsset object whose status is changed.
     */
    private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets;
    /**
     * Queue entries of the assets in progress; only their ids are read.
     */
    private final SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingQueueInfo;
    /**
     * Source of queue states, where only non-ACTIVE values lead to pausing.
     */
    private final SCRATCHObservable<DownloadAssetQueueState> queueStateObservable;
    /**
     * Queue on which state changes are observed, so the pause pass runs there.
     */
    private final SCRATCHExecutionQueue executionQueue;

    public DownloadAssetQueueStateMonitor(SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets,
                                          SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingQueueInfo,
                                          SCRATCHObservable<DownloadAssetQueueState> queueStateObservable,
                                          SCRATCHExecutionQueue executionQueue)
    {
        this.downloadAssets = downloadAssets;
        this.downloadingQueueInfo = downloadingQueueInfo;
        this.queueStateObservable = queueStateObservable;
        this.executionQueue = executionQueue;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // observeOn comes first, so the filter and the callbacks run on executionQueue.
        // distinctUntilChanged comes before the filter, so an ACTIVE value still resets it. For
        // example, NO_INTERNET followed by NO_INTERNET gives one pause pass, NO_INTERNET, ACTIVE,
        // NO_INTERNET gives two, and a move between two inactive states, such as NO_INTERNET to
        // UNKNOWN_NETWORK_TYPE, gives another.
        queueStateObservable
                .observeOn(executionQueue)
                .distinctUntilChanged()
                .filter(new SCRATCHFilter<DownloadAssetQueueState>()
                {
                    @Override
                    public boolean passesFilter(DownloadAssetQueueState downloadAssetQueueState)
                    {
                        // True for every state except ACTIVE.
                        return downloadAssetQueueState.shouldInterruptOngoingDownload();
                    }
                })
                .subscribe(new QueueIsDeactivatedCallback(subscriptionManager, downloadAssets, downloadingQueueInfo, logger));
    }

    /**
     * Reacts to each state that passed the filter by starting a new one-shot read of the assets
     * and queue infos, under the child subscription manager given for that event.
     */
    private static class QueueIsDeactivatedCallback extends SCRATCHObservableCallbackWithChildSubscriptionManager<DownloadAssetQueueState>
    {
        private final SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets;
        private final SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingQueueInfo;
        private final Logger logger;

        private QueueIsDeactivatedCallback(SCRATCHSubscriptionManager subscriptionManager,
                                           SCRATCHObservable<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets,
                                           SCRATCHObservable<Collection<DownloadAssetQueueInfo>> downloadingQueueInfo,
                                           Logger logger)
        {
            super(subscriptionManager);
            this.downloadAssets = downloadAssets;
            this.downloadingQueueInfo = downloadingQueueInfo;
            this.logger = logger;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, final DownloadAssetQueueState downloadAssetQueueState)
        {
            // addObservable returns typed handles bound to each observable's slot in the combined
            // Object[], so values are read back through a handle rather than by index.
            SCRATCHObservableCombineLatest.Builder observableCombineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
            SCRATCHObservableCombineLatest.TypedValue<Map<DownloadAssetUniqueId, DownloadAsset>> downloadingAssetsTypedValue = observableCombineLatestBuilder.addObservable(this.downloadAssets);
            SCRATCHObservableCombineLatest.TypedValue<Collection<DownloadAssetQueueInfo>> downloadingQueueInfoTypedValue = observableCombineLatestBuilder.addObservable(this.downloadingQueueInfo);

            // first() takes just one combined value, so later changes to the map or the queue
            // infos cause no more pausing until the next passing state arrives.
            observableCombineLatestBuilder.build()
                    .first()
                    .subscribe(new DownloadingAssetsAndQueueInfoCallback(childSubscriptionManager, downloadingAssetsTypedValue, downloadingQueueInfoTypedValue, logger));
        }
    }

    /**
     * Applies the pause to one snapshot, receiving the raw Object[] and unpacking it with the
     * handles created in QueueIsDeactivatedCallback.
     */
    private static class DownloadingAssetsAndQueueInfoCallback extends SCRATCHBaseObservableCallback<Object[]>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<Map<DownloadAssetUniqueId, DownloadAsset>> downloadingAssetsTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<Collection<DownloadAssetQueueInfo>> downloadingQueueInfoTypedValue;
        private final Logger logger;

        private DownloadingAssetsAndQueueInfoCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                      SCRATCHObservableCombineLatest.TypedValue<Map<DownloadAssetUniqueId, DownloadAsset>> downloadingAssetsTypedValue,
                                                      SCRATCHObservableCombineLatest.TypedValue<Collection<DownloadAssetQueueInfo>> downloadingQueueInfoTypedValue,
                                                      Logger logger)
        {
            super(subscriptionManager);
            this.downloadingAssetsTypedValue = downloadingAssetsTypedValue;
            this.downloadingQueueInfoTypedValue = downloadingQueueInfoTypedValue;
            this.logger = logger;
        }

        @Override
        protected void onEvent(Object[] event)
        {
            Map<DownloadAssetUniqueId, DownloadAsset> downloadingAssetMap = downloadingAssetsTypedValue.getFromArray(event);
            Collection<DownloadAssetQueueInfo> downloadingQueueInfoList = downloadingQueueInfoTypedValue.getFromArray(event);

            for (DownloadAssetQueueInfo downloadingQueueInfo : downloadingQueueInfoList)
            {
                // Queue entries link to assets only by DownloadAssetUniqueId, so this map lookup
                // finds the asset object to change.
                DownloadAsset downloadAssetToPause = downloadingAssetMap.get(downloadingQueueInfo.downloadAssetUniqueId());
                // The status is changed on the DownloadAsset, and this code leaves the queue
                // entry's own status as it is.
                downloadAssetToPause.setStatus(DownloadAsset.DownloadStatus.PAUSING);
                // Logs once per paused asset, with its unique id.
                logger.d("Pausing downloading asset : %s", downloadAssetToPause.downloadAssetUniqueId());
            }
        }
    }
}
