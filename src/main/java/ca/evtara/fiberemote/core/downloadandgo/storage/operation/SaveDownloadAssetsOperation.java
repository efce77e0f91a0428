/*
 * Drives a storage operation built by a subclass that saves a collection of download assets, and
 * reports that operation's result as its own. internalRun creates the inner operation and adds it
 * to the subscription manager. It subscribes to the inner operation's finish event before calling
 * start. When the event fires, a static consumer forwards the inner result through dispatchResult.
 * Cancelling this operation cancels the manager that holds the inner operation and its
 * subscription, and then dispatches a cancelled result.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Collection;

public abstract class SaveDownloadAssetsOperation<T extends DownloadAsset> extends SCRATCHBaseOperation<SCRATCHNoContent>
{
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * These are package-private inputs for subclasses. SaveRecordingAssetsOperation reads them to
     * build the DTOs, the timestamp and the version.
     */
    final Collection<T> downloadAssets;
    final SCRATCHDateProvider dateProvider;
    final ApplicationPreferences applicationPreferences;

    SaveDownloadAssetsOperation(SCRATCHOperationQueue operationQueue,
                                SCRATCHDispatchQueue callbackQueue,
                                Collection<T> downloadAssets,
                                SCRATCHDateProvider dateProvider,
                                ApplicationPreferences applicationPreferences)
    {
        super(operationQueue, callbackQueue);
        this.downloadAssets = downloadAssets;
        this.dateProvider = dateProvider;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        // The manager is cancelled before the cancelled result is dispatched, which stops the
        // inner operation's finish event from dispatching a second result afterwards.
        subscriptionManager.cancel();
        dispatchCancelledOperationResult();
    }

    @Override
    protected void internalRun()
    {
        // The subclass decides what is saved and how. This class only registers, observes and
        // starts the inner operation.
        SCRATCHOperation<SCRATCHNoContent> storageOperation = createSaveDownloadAssetsOperation();
        subscriptionManager.add(storageOperation);
        // The subscription is made before start() is called, and this operation is passed to the
        // consumer as its second argument.
        storageOperation.didFinishEvent().subscribe(subscriptionManager, this, new StorageOperationConsumer());
        storageOperation.start();
    }

    protected abstract SCRATCHOperation<SCRATCHNoContent> createSaveDownloadAssetsOperation();

    private static class StorageOperationConsumer<T extends DownloadAsset> implements SCRATCHConsumer2<SCRATCHOperationResult<SCRATCHNoContent>, SaveDownloadAssetsOperation<T>>
    {
        @Override
        public void accept(SCRATCHOperationResult<SCRATCHNoContent> result, SaveDownloadAssetsOperation<T> saveDownloadAssetsOperation)
        {
            // The inner result, whether success, error or cancellation, becomes this operation's
            // result without change.
            saveDownloadAssetsOperation.dispatchResult(result);
        }
    }
}
