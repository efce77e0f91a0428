/*
 * Loads the persisted list of download asset DTOs and turns it into a map of built assets keyed by
 * their unique id. internalRun starts the storage load operation and listens for its finish event.
 * A successful non-null list goes to the subclass's convertDTOToDownloadAssets, whose first
 * emitted list is turned into an insertion-ordered map and dispatched. A file-not-found error or a
 * successful null list yields an empty map, while other errors are passed on. Both callbacks are
 * static, receive the operation as an argument and subscribe through one shared subscription
 * manager.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.FonseErrors;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetBuilderFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LoadDownloadAssetsOperation<T extends DownloadAssetDTOList, U extends DownloadAsset> extends SCRATCHBaseOperation<Map<DownloadAssetUniqueId, U>>
{
    private final DownloadAssetDTOListStorage<T> downloadAssetDTOListStorage;
    /**
     * Package-visible so subclasses can build each asset from its DTO in
     * convertDTOToDownloadAssets.
     */
    final DownloadAssetBuilderFactory downloadAssetBuilderFactory;
    /**
     * Holds the load operation and both subscriptions, so cancelling it ends all pending work of
     * this operation.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    LoadDownloadAssetsOperation(SCRATCHOperationQueue scratchOperationQueue, SCRATCHDispatchQueue scratchDispatchQueue, DownloadAssetDTOListStorage<T> downloadAssetDTOListStorage, DownloadAssetBuilderFactory downloadAssetBuilderFactory)
    {
        super(scratchOperationQueue, scratchDispatchQueue);
        this.downloadAssetDTOListStorage = downloadAssetDTOListStorage;
        this.downloadAssetBuilderFactory = downloadAssetBuilderFactory;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        subscriptionManager.cancel();
        dispatchCancelledOperationResult();
    }

    @Override
    protected void internalRun()
    {
        SCRATCHOperation<T> loadOperation = this.downloadAssetDTOListStorage.load();
        // Registered with the subscription manager before start so that its lifetime is tied to
        // this operation's cancel.
        subscriptionManager.add(loadOperation);
        // The finish subscription is made before start so that a result produced during start is
        // not missed.
        loadOperation.didFinishEvent().subscribe(this.subscriptionManager, this, new LoadRecordingAssetsCallback<T, U>(subscriptionManager));
        loadOperation.start();
    }

    /**
     * Assets sharing an id overwrite earlier ones but keep the first one's position; for ids A, B,
     * A the map holds A with the second value, then B.
     */
    private void createDownloadAssets(List<U> downloadAssets) {
        Map<DownloadAssetUniqueId, U> result = new LinkedHashMap<DownloadAssetUniqueId, U>();
        for (U downloadAsset : downloadAssets) {
            result.put(downloadAsset.downloadAssetUniqueId(), downloadAsset);
        }
        dispatchSuccess(result);
    }

    /**
     * Must return an observable of the built asset list; only its first emission is used.
     */
    protected abstract SCRATCHObservable<List<U>> convertDTOToDownloadAssets(T recordingAssetDTOList);

    private static class LoadRecordingAssetsCallback<T extends DownloadAssetDTOList, U extends DownloadAsset> implements SCRATCHConsumer2<SCRATCHOperationResult<T>, LoadDownloadAssetsOperation<T, U>>
    {
        private final SCRATCHSubscriptionManager subscriptionManager;

        private LoadRecordingAssetsCallback(SCRATCHSubscriptionManager subscriptionManager) {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void accept(SCRATCHOperationResult<T> recordingAssetDTOListOperationResult, LoadDownloadAssetsOperation<T, U> operation)
        {
            T recordingAssetDTOList = recordingAssetDTOListOperationResult.getSuccessValue();
            // Only a success with a non-null list goes on to conversion.
            if (recordingAssetDTOListOperationResult.isSuccess() && recordingAssetDTOList != null)
            {
                operation.convertDTOToDownloadAssets(recordingAssetDTOList)
                        .first().subscribe(subscriptionManager, operation, new CombinedDownloadAssetsBuilderCallback<T, U>());
            }
            else
            {
                // A missing list file is treated as nothing saved yet, so it is reported as
                // success with an empty map rather than as an error.
                boolean isFailure = recordingAssetDTOListOperationResult.hasErrors()
                        && FonseErrors.extractError(recordingAssetDTOListOperationResult.getErrors()) == DownloadAssetDTOListStorage.FILE_NOT_FOUND_ERROR;
                boolean isSuccessButEmpty = recordingAssetDTOListOperationResult.isSuccess() && recordingAssetDTOList == null;
                if (isFailure || isSuccessButEmpty)
                {
                    // Collections.emptyMap is immutable, so callers cannot add to this result.
                    operation.dispatchSuccess(Collections.<DownloadAssetUniqueId, U>emptyMap());
                }
                else
                {
                    // Any other failure, including one without the not-found error, forwards the
                    // original errors unchanged.
                    operation.dispatchOperationResultWithErrors(recordingAssetDTOListOperationResult.getErrors());
                }
            }
        }
    }

    /**
     * Passes the converted list back to the operation's private createDownloadAssets.
     */
    private static class CombinedDownloadAssetsBuilderCallback<T extends DownloadAssetDTOList, U extends DownloadAsset> implements SCRATCHConsumer2<List<U>, LoadDownloadAssetsOperation<T, U>>
    {
        @Override
        public void accept(List<U> downloadAssets, LoadDownloadAssetsOperation<T, U> operation)
        {
            operation.createDownloadAssets(downloadAssets);
        }
    }
}
