/*
 * Cold observable that narrows the download assets to those visible to the active TV account, with
 * pending as its default value. On connect it combines the account id and asset streams and passes
 * pending and error states through. When both are successful it starts an operation that loads
 * metadata for all assets. When that operation succeeds, the NPVR and VOD maps are each filtered
 * by the account id and right in the metadata, and the result is published as success. A static
 * flag limits the report of public rights to the first one found.
 */
package ca.evtara.fiberemote.core.downloadandgo.service.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetsImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHConnectOnExecutionQueueColdObservable;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.HashMap;
import java.util.Map;

public class DownloadAssetsForCurrentTvAccountObservable extends SCRATCHConnectOnExecutionQueueColdObservable<SCRATCHStateData<DownloadAssets>>
{
    /**
     * Assets of all accounts; each combined event filters a snapshot of them against the account
     * id.
     */
    private final SCRATCHObservable<SCRATCHStateData<DownloadAssets>>  downloadAssets;
    private final SCRATCHObservable<SCRATCHStateData<String>>          activeTvAccountId;
    /**
     * Creates the metadata loading operation; the combined callback reads it through its parent
     * argument.
     */
    private final DownloadAssetMetaDataOperationFactory                downloadAssetMetaDataOperationFactory;

    DownloadAssetsForCurrentTvAccountObservable(SCRATCHExecutionQueue executionQueue,
                                                SCRATCHObservable<SCRATCHStateData<DownloadAssets>> downloadAssets,
                                                SCRATCHObservable<SCRATCHStateData<String>> activeTvAccountId,
                                                DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory)
    {
        super(executionQueue);
        this.downloadAssets = downloadAssets;
        this.activeTvAccountId = activeTvAccountId;
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
    }

    @Override
    protected void notifyDefaultValue()
    {
        // Subscribers see pending until both sources are successful and the metadata has loaded.
        notifyEvent(SCRATCHStateData.<DownloadAssets> createPending());
    }

    @Override
    protected void doConnect(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The typed values record each source's slot so the callback can take the right element
        // out of the combined Object array.
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> activeTvAccountIdStateDataTypedValue = builder.addObservable(activeTvAccountId);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssets>> downloadAssetsTypedValue = builder.addObservable(downloadAssets);
        // The callback receives a child subscription manager with each event, and the metadata
        // operation is added to it.
        builder.build().subscribe(new MasterTvAccountAndDownloadAssetsCombinedCallback(subscriptionManager, this,
                activeTvAccountIdStateDataTypedValue, downloadAssetsTypedValue));
    }

    private static class MasterTvAccountAndDownloadAssetsCombinedCallback
            extends SCRATCHObservableCallbackWithChildSubscriptionManagerAndWeakParent<Object[], DownloadAssetsForCurrentTvAccountObservable>
    {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> activeTvAccountIdStateDataTypedValue;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssets>> downloadAssetsTypedValue;

        private MasterTvAccountAndDownloadAssetsCombinedCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                                 DownloadAssetsForCurrentTvAccountObservable parent,
                                                                 SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<String>> activeTvAccountIdStateDataTypedValue,
                                                                 SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<DownloadAssets>> downloadAssetsTypedValue)
        {
            super(subscriptionManager, parent);
            this.activeTvAccountIdStateDataTypedValue = activeTvAccountIdStateDataTypedValue;
            this.downloadAssetsTypedValue = downloadAssetsTypedValue;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, Object[] input, DownloadAssetsForCurrentTvAccountObservable parentConnectOnExecutionQueueColdObservable)
        {
            SCRATCHStateData<String> activeTvAccountId = activeTvAccountIdStateDataTypedValue.getFromArray(input);
            SCRATCHStateData<DownloadAssets> downloadAssets = downloadAssetsTypedValue.getFromArray(input);

            // Pending takes priority over errors: if either input is still pending the result is
            // pending, even when the other has errors.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(activeTvAccountId, downloadAssets))
            {
                parentConnectOnExecutionQueueColdObservable.notifyEventIfChanged(SCRATCHStateData.<DownloadAssets> createPending());
            }
            else if (SCRATCHStateDataUtils.anyStateDataHasErrors(activeTvAccountId, downloadAssets))
            {
                // Errors of both inputs are merged and published with an empty asset set as data.
                parentConnectOnExecutionQueueColdObservable.notifyEventIfChanged(SCRATCHStateData.<DownloadAssets> createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(
                        activeTvAccountId, downloadAssets), DownloadAssetsImpl.EMPTY));
            }
            else if (SCRATCHStateDataUtils.allStateDataIsSuccess(activeTvAccountId, downloadAssets))
            {
                // Reached only when both inputs are successful; any other combination publishes
                // nothing.
                final String masterTvAccountId = Validate.notNull(activeTvAccountId.getData());
                final DownloadAssets downloadAssetData = Validate.notNull(downloadAssets.getData());

                // Metadata is requested for the assets of every account, because the owning
                // account is known only from the metadata.
                SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> operation = parentConnectOnExecutionQueueColdObservable.downloadAssetMetaDataOperationFactory.loadDownloadAssetsMetaInfo(
                        downloadAssetData.allDownloadAssets().values());

                // Adding the operation to the child manager ties it to this event's subscriptions.
                childSubscriptionManager.add(operation);
                // Subscribed before start so the finish event cannot be missed.
                operation.didFinishEvent().subscribe(new LoadAllDownloadAssetMetaInfoCallback(childSubscriptionManager, parentConnectOnExecutionQueueColdObservable, downloadAssetData, masterTvAccountId));
                operation.start();
            }
        }

    }

    /**
     * Keeps the asset snapshot and account id taken when the operation began, so the result is
     * filtered against the inputs that requested it.
     */
    private static class LoadAllDownloadAssetMetaInfoCallback
            extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>>, DownloadAssetsForCurrentTvAccountObservable>
    {

        private final DownloadAssets downloadAssets;
        private final String activeTvAccountId;

        private LoadAllDownloadAssetMetaInfoCallback(
                SCRATCHSubscriptionManager childSubscriptionManager,
                DownloadAssetsForCurrentTvAccountObservable downloadAssetsObservable,
                DownloadAssets downloadAssets,
                String activeTvAccountId)
        {
            super(childSubscriptionManager, downloadAssetsObservable);
            this.downloadAssets = downloadAssets;
            this.activeTvAccountId = activeTvAccountId;
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> input, DownloadAssetsForCurrentTvAccountObservable parent)
        {
            // On failure nothing is published, so subscribers keep the last value, such as the
            // pending default.
            if (input.isSuccess())
            {
                parent.notifyEventIfChanged(SCRATCHStateData.<DownloadAssets> createSuccess(filterDownloadAssetsForCurrentTvAccount(this.downloadAssets, input.getSuccessValue())));
            }
        }

        /**
         * Filters the NPVR and VOD maps separately against the same metadata and rebuilds a
         * DownloadAssets from the two results.
         */
        private DownloadAssets filterDownloadAssetsForCurrentTvAccount(DownloadAssets downloadAssetsToFilter, Map<DownloadAssetUniqueId, DownloadAssetMetaInfo> downloadAssetMetaInfoMap)
        {
            Map filteredNpvrDownloadAsset = filterDownloadAssetsMap(downloadAssetsToFilter.npvrDownloadAssets(), downloadAssetMetaInfoMap);
            Map filteredVodDownloadAsset = filterDownloadAssetsMap(downloadAssetsToFilter.vodDownloadAssets(), downloadAssetMetaInfoMap);
            return new DownloadAssetsImpl(filteredNpvrDownloadAsset, filteredVodDownloadAsset);
        }

        /**
         * Keeps an asset when its metadata names the active account or has a PUBLIC right; assets
         * without a metadata entry are dropped. Example with account A: X owned by A with a
         * non-public right and Y owned by B with PUBLIC are kept, while Z owned by B with a
         * non-public right and W without metadata are dropped.
         */
        private <T extends DownloadAsset> Map<DownloadAssetUniqueId, T> filterDownloadAssetsMap(Map<DownloadAssetUniqueId, T> downloadAssetsToFilter,
                                                                                               Map<DownloadAssetUniqueId, DownloadAssetMetaInfo> downloadAssetMetaInfoMap)
        {
            Map<DownloadAssetUniqueId, T> result = new HashMap<DownloadAssetUniqueId, T>();
            for (DownloadAssetUniqueId downloadAssetUniqueId : downloadAssetsToFilter.keySet())
            {
                DownloadAssetMetaInfo metaInfo = downloadAssetMetaInfoMap.get(downloadAssetUniqueId);
                if (metaInfo != null)
                {
                    boolean belongsTocurrentTvAccount = metaInfo.tvAccountId().equals(activeTvAccountId);
                    boolean isPublicRight = metaInfo.right() == DownloadAssetMetaInfo.Right.PUBLIC;
                    if (belongsTocurrentTvAccount || isPublicRight)
                    {
                        result.put(downloadAssetUniqueId, downloadAssetsToFilter.get(downloadAssetUniqueId));
                    }
                    
                    // Reports the first public download found, only once per process
                    if (isPublicRight && !foundPublicDownload)
                    {
                        foundPublicDownload = true;
                        EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(new RuntimeException("DownloadAssetMetaInfo.Right.PUBLIC found. Please update FONM-17852."), true);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Static, so all instances share it; nothing in this class clears it once the first public
     * right has set it.
     */
    private static boolean foundPublicDownload = false;
}
