/*
 * Estimates the total number of bytes a set of download assets will take. On start it waits for
 * the first collection taken from the asset observable through the stateDataSuccessValue
 * transform. It asks the metadata factory to load meta info for those assets, then adds up each
 * entry's estimated size and dispatches the sum. If that load reports errors, the errors are
 * dispatched instead. Both callbacks hold this operation as a weak parent and register with its
 * subscription manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.operation;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Collection;
import java.util.Map;

public class DownloadAssetEstimatedQueueSizeInBytesOperation extends SCRATCHShallowOperation<Long>
{
    /**
     * Source of the assets to size. Because of first() in start(), only one collection is read per
     * start; later emissions do not change an estimate already running.
     */
    private final SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsToConsiderForSizeEstimation;
    private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;

    public DownloadAssetEstimatedQueueSizeInBytesOperation(SCRATCHObservable<SCRATCHStateData<Collection<DownloadAsset>>> downloadAssetsToConsiderForSizeEstimation,
                                                           DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory)
    {
        this.downloadAssetsToConsiderForSizeEstimation = downloadAssetsToConsiderForSizeEstimation;
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
    }

    @Override
    public void start()
    {
        super.start();
        // The transform turns state data into its success value before first() takes a single
        // collection. Asset loading begins only when that collection arrives, not when start()
        // returns.
        downloadAssetsToConsiderForSizeEstimation.compose(Transformers.<Collection<DownloadAsset>>stateDataSuccessValue())
                .first()
                .subscribe(new DownloadAssetsCallback(subscriptionManager, this));
    }

    /**
     * Receives the metadata load result and turns it into this operation's outcome: a byte total
     * on success, or the load's errors.
     */
    private static class MetaInfoCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>>, DownloadAssetEstimatedQueueSizeInBytesOperation>
    {
        private MetaInfoCallback(SCRATCHSubscriptionManager subscriptionManager, DownloadAssetEstimatedQueueSizeInBytesOperation weakRef)
        {
            super(subscriptionManager, weakRef);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> event, DownloadAssetEstimatedQueueSizeInBytesOperation parent)
        {
            if (event.isSuccess())
            {
                // Starts at zero, so an empty metadata map dispatches 0. Example: two assets
                // estimated at 1,000,000 and 2,500,000 bytes give 3,500,000. Only the map's values
                // are summed, so an asset missing from the map adds nothing.
                long estimatedQueueSizeInBytes = 0;
                for (DownloadAssetMetaInfo downloadAssetMetaInfo : event.getSuccessValue().values())
                {
                    estimatedQueueSizeInBytes += downloadAssetMetaInfo.estimatedSize().estimatedSizeInBytes();
                }
                parent.dispatchSuccess(estimatedQueueSizeInBytes);
            }
            else if (event.hasErrors())
            {
                // A result that is neither a success nor carries errors runs neither branch, and
                // nothing is dispatched here.
                parent.dispatchErrors(event.getErrors());
            }
        }
    }

    /**
     * Runs once with the chosen asset collection and starts the metadata load whose result
     * MetaInfoCallback handles.
     */
    private static class DownloadAssetsCallback extends SCRATCHObservableCallbackWithWeakParent<Collection<DownloadAsset>, DownloadAssetEstimatedQueueSizeInBytesOperation>
    {
        private DownloadAssetsCallback(SCRATCHSubscriptionManager subscriptionManager, DownloadAssetEstimatedQueueSizeInBytesOperation weakRef)
        {
            super(subscriptionManager, weakRef);
        }

        @Override
        protected void onEvent(Collection<DownloadAsset> event, DownloadAssetEstimatedQueueSizeInBytesOperation parent)
        {
            SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> operation = parent.downloadAssetMetaDataOperationFactory.loadDownloadAssetsMetaInfo(event);
            // Registering the metadata operation with the master subscription manager ties its
            // lifetime to the same manager that holds the finish subscription below.
            masterSubscriptionManager().add(operation);
            // Subscribing before start() means a result dispatched during start() still reaches
            // MetaInfoCallback.
            operation.didFinishEvent().subscribe(new MetaInfoCallback(masterSubscriptionManager(), parent));
            operation.start();
        }
    }
}
