/*
 * Publishes, as state data, the download status of the asset whose id is emitted by one source,
 * looked up in a map of assets emitted by another. On connect it combines the latest values of
 * both sources. While either source is pending it emits pending, and when either has errors it
 * emits the merged errors with NONE. When both succeed it subscribes to the matching asset's own
 * status and forwards it as success, or emits NONE if the map has no such asset. Pending is also
 * the default value before connecting produces anything.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

import java.util.Map;

/**
 * cold observable, connect on execution queue
 */
class DownloadStatusObservable extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<DownloadStatus>>
{
    /**
     * Map from unique id to asset; the status is read from the entry matching the current id.
     */
    private final SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> downloadAssets;
    private final SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId;

    DownloadStatusObservable(SCRATCHExecutionQueue notificationExecutionQueue,
                             SCRATCHObservable<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> downloadAssets,
                             SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId)
    {
        super(notificationExecutionQueue);
        this.downloadAssets = downloadAssets;
        this.downloadAssetUniqueId = downloadAssetUniqueId;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Subscribers see pending until both combined sources have produced data.
        notifyEvent(SCRATCHStateData.<DownloadStatus>createPending());
    }

    @Override
    protected void doConnect(SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> downloadAssetsKey = builder.addObservable(downloadAssets);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueIdKey = builder.addObservable(downloadAssetUniqueId);
        // The callback holds this observable weakly and registers on the subscription manager
        // given to doConnect, which scopes both combined sources to the connection.
        builder.build().subscribe(new CombinedObservableCallback(subscriptionManager, this, downloadAssetsKey, downloadAssetUniqueIdKey));
    }

    /**
     * Receives the combined latest values as an array and reads them back through the typed keys
     * created by the builder.
     */
    private static class CombinedObservableCallback extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], DownloadStatusObservable>
    {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> downloadAssetsKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueIdKey;

        CombinedObservableCallback(SCRATCHSubscriptionManager parent,
                                   DownloadStatusObservable weakParent,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>>> downloadAssetsKey,
                                   SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueIdKey)
        {
            super(parent, weakParent);
            this.downloadAssetsKey = downloadAssetsKey;
            this.downloadAssetUniqueIdKey = downloadAssetUniqueIdKey;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager parent, Object[] values, DownloadStatusObservable weakParent)
        {
            SCRATCHStateData<Map<DownloadAssetUniqueId, DownloadAsset>> downloadAssets = downloadAssetsKey.getFromArray(values);
            SCRATCHStateData<DownloadAssetUniqueId> downloadAssetUniqueId = downloadAssetUniqueIdKey.getFromArray(values);

            // Pending is checked before errors, so one pending input with another in error still
            // yields pending. Pending is emitted only when it differs from the last value.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(downloadAssets, downloadAssetUniqueId))
            {
                weakParent.notifyEventIfChanged(SCRATCHStateData.<DownloadStatus>createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(downloadAssets, downloadAssetUniqueId))
            {
                // Error states are emitted even if unchanged, carrying NONE as their data.
                weakParent.notifyEvent(SCRATCHStateData.<DownloadStatus>createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(downloadAssets, downloadAssetUniqueId), DownloadStatus.NONE));
            }
            else if (SCRATCHStateDataUtils.allStateDataIsSuccess(downloadAssets, downloadAssetUniqueId))
            {
                // Looks the current id up in the current map; the map can change independently of
                // the id.
                DownloadAsset downloadAsset = downloadAssets.getData().get(downloadAssetUniqueId.getData());
                if (downloadAsset != null)
                {
                    // Forwards the asset's live status stream instead of a single value,
                    // registered on the subscription manager handed to this callback.
                    downloadAsset.status().subscribe(new DownloadAssetStatusCallback(parent, weakParent));
                }
                else
                {
                    // An id with no matching asset in the map is reported as a successful NONE
                    // rather than an error.
                    weakParent.notifyEvent(SCRATCHStateData.<DownloadStatus>createSuccess(DownloadStatus.NONE));
                }
            }
        }

        /**
         * Forwards each status of the matched asset to the parent observable, which it holds
         * weakly.
         */
        private static class DownloadAssetStatusCallback extends SCRATCHObservableCallbackWithWeakParent<DownloadStatus, DownloadStatusObservable>
        {
            DownloadAssetStatusCallback(SCRATCHSubscriptionManager parent, DownloadStatusObservable weakParent)
            {
                super(parent, weakParent);
            }

            @Override
            protected void onEvent(DownloadStatus result, DownloadStatusObservable weakParent)
            {
                // Wraps each status as success and suppresses repeats. For example, two
                // consecutive QUEUED values produce one emission.
                weakParent.notifyEventIfChanged(SCRATCHStateData.createSuccess(result));
            }
        }
    }
}
