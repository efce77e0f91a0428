/*
 * Rewrites a download asset's checkout file so that its player config points at the downloaded
 * media file. internalRun asks the storage manager for the asset's media file descriptor and takes
 * only the first emission. It hands that descriptor to a static consumer. The consumer overlays
 * the file path and the removable-storage flag on the checkout's player config, lets the subclass
 * build the updated checkout and its JSON, and writes the JSON through a temp file. On success the
 * updated checkout is dispatched; on a failed write a fixed error is dispatched. Every dispatched
 * result cancels the shared subscription.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigImpl;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

public abstract class SaveDownloadAssetCheckOutOperation<T extends DownloadAssetCheckOut, U extends DownloadAsset> extends SCRATCHBaseOperation<T>
{
    /**
     * A single error object, built once, is dispatched whenever safeWriteContent reports failure.
     * Code 3000 is its only identifying code.
     */
    private static final int SAVE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR_CODE = 3000;
    private static final SCRATCHOperationError SAVE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR =
            new SCRATCHError(SAVE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR_CODE, "DownloadAssetCheckOutStorage error occur while saving download asset checkout file");

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(SaveDownloadAssetCheckOutOperation.class);

    /**
     * Owns the descriptor subscription made in internalRun. It is cancelled in dispatchResult, so
     * the subscription ends once the operation has a result.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final DiskStorage diskStorage;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;

    /**
     * These fields are read by the static consumer through the operation passed to accept, not
     * through an outer-instance reference.
     */
    final U downloadAsset;
    final T downloadAssetCheckOut;
    final FileDescriptorFactory fileDescriptorFactory;

    SaveDownloadAssetCheckOutOperation(SCRATCHOperationQueue operationQueue,
                                       SCRATCHDispatchQueue callbackQueue,
                                       FileDescriptorFactory fileDescriptorFactory,
                                       DiskStorage diskStorage,
                                       DownloadAssetsStorageManager downloadAssetsStorageManager,
                                       T downloadAssetCheckOut,
                                       U downloadAsset)
    {
        super(operationQueue, callbackQueue);
        this.downloadAsset = downloadAsset;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.downloadAssetCheckOut = downloadAssetCheckOut;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
    }

    @Override
    public void cancel()
    {
        // The subscription manager is not cancelled here directly. It is cancelled only in
        // dispatchResult.
        super.cancel();
        dispatchCancelledOperationResult();
    }

    @Override
    protected void dispatchResult(SCRATCHOperationResult<T> result)
    {
        // The base dispatch runs first, and then the subscription is cancelled, so the consumer is
        // released after the result is out.
        super.dispatchResult(result);
        subscriptionManager.cancel();
    }

    @Override
    protected void internalRun()
    {
        // first() limits the work to one descriptor emission, so a run writes the checkout file at
        // most once. Passing this operation to subscribe makes it the second argument of the
        // consumer's accept.
        downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadAsset)
                .first()
                .subscribe(subscriptionManager, this, new MediaFileDescriptorConsumer2<T, U>());
    }

    /**
     * Hook that returns a new checkout of the subclass type carrying the given player config. The
     * consumer serializes and dispatches whatever this returns.
     */
    protected abstract T updatePlaybackSessionPlayerConfig(PlaybackSessionPlayerConfig playerConfig);

    /**
     * Hook that maps a checkout to the JSON written to disk. It is called with the checkout
     * returned by updatePlaybackSessionPlayerConfig.
     */
    protected abstract SCRATCHJsonNode fromObject(T downloadAssetCheckOut);

    /**
     * Static, so it holds no implicit reference to an enclosing operation. All state comes from
     * the operation argument.
     */
    private static class MediaFileDescriptorConsumer2<T extends DownloadAssetCheckOut, U extends DownloadAsset>
            implements SCRATCHConsumer2<FileDescriptor, SaveDownloadAssetCheckOutOperation<T, U>>
    {
        @Override
        public void accept(FileDescriptor downloadedAssetFileDescriptor, SaveDownloadAssetCheckOutOperation<T, U> operation)
        {
            // The final checkout path is derived from the asset. The media descriptor received
            // here only supplies values for the player config.
            FileDescriptor fileDescriptor = operation.fileDescriptorFactory.downloadAssetCheckoutFileDescriptor(operation.downloadAsset);
            // A new config is built from the checkout's current one, and the media file location
            // is then set on it.
            PlaybackSessionPlayerConfigImpl playerConfig = new PlaybackSessionPlayerConfigImpl(operation.downloadAssetCheckOut.playerConfig());
            playerConfig.setDownloadedAssetFilePath(downloadedAssetFileDescriptor.getGeneratedFilePath());
            playerConfig.setIsOnRemovableStorage(downloadedAssetFileDescriptor.isOnRemovableStorage());
            T updatedCheckOut = operation.updatePlaybackSessionPlayerConfig(playerConfig);
            SCRATCHJsonNode data = operation.fromObject(updatedCheckOut);
            // The JSON goes to a new temp descriptor and the final descriptor together. The
            // boolean that safeWriteContent returns selects the success branch or the error
            // branch.
            FileDescriptor tempFileDescriptor = operation.fileDescriptorFactory.generateNewTempFileDescriptor("checkout");
            if (operation.diskStorage.safeWriteContent(data, tempFileDescriptor, fileDescriptor))
            {
                operation.logger.d("Saving recording asset checkout from disk success : %s", operation.downloadAsset.downloadAssetUniqueId());
                // The updated checkout is dispatched, not the one given to the constructor.
                operation.dispatchSuccessResult(updatedCheckOut);
            }
            else
            {
                operation.logger.d("Saving recording asset checkout from disk failure : %s", operation.downloadAsset.downloadAssetUniqueId());
                operation.dispatchOperationResultWithError(SAVE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR);
            }
        }
    }
}
