/*
 * Loads the saved checkout of a downloaded asset from its JSON file on disk and points its player
 * configuration at the downloaded media file. internalRun first asks the storage manager for the
 * media file descriptor, takes only its first emission and hands it to a static callback that
 * receives the operation as an argument. The callback reads the checkout file, lets the subclass
 * map the JSON through toObject, copies the player config with the media path set, and lets the
 * subclass attach that copy through updatePlaybackSessionPlayerConfig before dispatching. The
 * subscription manager holds the pending subscription and is cancelled whenever a result is
 * dispatched.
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
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.io.IOException;

/**
 * T is the checkout type dispatched on success; U is the asset type from which both the media file
 * and the checkout file are located.
 */
public abstract class LoadDownloadAssetCheckOutOperation<T extends DownloadAssetCheckOut, U extends DownloadAsset> extends SCRATCHBaseOperation<T>
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(LoadDownloadAssetCheckOutOperation.class);

    /**
     * Protected so the nested callback can build the checkout file descriptor from the operation
     * it is handed.
     */
    protected final FileDescriptorFactory fileDescriptorFactory;
    private final DiskStorage diskStorage;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    protected final U downloadAsset;

    /**
     * Holds the media descriptor subscription made in internalRun and is cancelled in
     * dispatchResult.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    LoadDownloadAssetCheckOutOperation(SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue, FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, DownloadAssetsStorageManager downloadAssetsStorageManager, U downloadAsset)
    {
        super(queue, dispatchQueue);


        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.downloadAsset = downloadAsset;
    }

    /**
     * Cancelling dispatches a cancelled result at once, and through dispatchResult that also
     * cancels the pending media descriptor subscription.
     */
    @Override
    public void cancel()
    {
        super.cancel();
        dispatchCancelledOperationResult();
    }

    @Override
    protected void dispatchResult(SCRATCHOperationResult<T> result)
    {
        super.dispatchResult(result);
        // Runs after every dispatched result, whether success, error or cancel, so the
        // subscription ends together with the operation.
        subscriptionManager.cancel();
    }

    @Override
    protected void internalRun()
    {
        // Only the first media descriptor is used; the operation is passed as the callback's
        // second argument instead of being stored in the callback.
        downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadAsset)
                .first()
                .subscribe(subscriptionManager, this, new MediaFileDescriptorCallback<T, U>(diskStorage, downloadAsset, logger));
    }

    /**
     * Maps the root JSON object read from the checkout file into the subclass's checkout type.
     */
    abstract protected T toObject(SCRATCHJsonNode node);

    /**
     * Receives a new player config that already carries the downloaded media path and must store
     * it on the checkout, which is then dispatched as is.
     */
    abstract protected void updatePlaybackSessionPlayerConfig(T checkOut, PlaybackSessionPlayerConfig playerConfig);

    private static class MediaFileDescriptorCallback<T extends DownloadAssetCheckOut, U extends DownloadAsset> implements SCRATCHConsumer2<FileDescriptor, LoadDownloadAssetCheckOutOperation<T, U>>
    {
        private final DiskStorage diskStorage;
        private final DownloadAsset downloadAsset;
        private final Logger logger;

        private MediaFileDescriptorCallback(DiskStorage diskStorage, DownloadAsset downloadAsset, Logger logger) {
            this.diskStorage = diskStorage;
            this.downloadAsset = downloadAsset;
            this.logger = logger;
        }

        @Override
        public void accept(FileDescriptor mediaFileDescriptor, LoadDownloadAssetCheckOutOperation<T, U> operation)
        {
            Throwable exception;
            // The checkout file is located from the asset through the factory, separately from the
            // media file descriptor passed in.
            FileDescriptor fileDescriptor = operation.fileDescriptorFactory.downloadAssetCheckoutFileDescriptor(downloadAsset);
            String filePath = fileDescriptor.getGeneratedFilePath();
            try
            {
                SCRATCHJsonRootNode rootNode = diskStorage.readContent(fileDescriptor);
                // A null read means no checkout is stored; this is reported as an error with code
                // 0 and the file path rather than as an exception.
                if (rootNode == null)
                {
                    SCRATCHError scratchOperationError = new SCRATCHError(0, "No Checkout stored on device on path " + filePath);
                    logger.d("Loading download asset checkout from disk failed : %s - %s", downloadAsset.downloadAssetUniqueId(), scratchOperationError.getMessage());
                    operation.dispatchOperationResultWithError(scratchOperationError);
                    return;
                }
                else
                {
                    logger.d("Did load download asset checkout from disk success : %s at path: %s", downloadAsset.downloadAssetUniqueId(), filePath);
                    T checkout = operation.toObject(rootNode.getObject());
                    // The checkout's own player config is wrapped in a new implementation so the
                    // media path can be set, then handed back to the subclass to replace the one
                    // on the checkout.
                    PlaybackSessionPlayerConfigImpl playerConfig = new PlaybackSessionPlayerConfigImpl(checkout.playerConfig());
                    playerConfig.setDownloadedAssetFilePath(mediaFileDescriptor.getGeneratedFilePath());
                    operation.updatePlaybackSessionPlayerConfig(checkout, playerConfig);
                    operation.dispatchSuccess(checkout);
                    return;
                }
            }
            catch (SCRATCHJsonParserException e)
            {
                exception = e;
            }
            catch (IOException e)
            {
                exception = e;
            }
            // Reached only from the two catch blocks because both branches of the try return;
            // parse and I/O failures both become code 0 errors carrying the exception message.
            logger.d(exception, "Loading download asset checkout from disk failed : %s at path: %s", downloadAsset.downloadAssetUniqueId(), filePath);
            operation.dispatchOperationResultWithError(new SCRATCHError(0x0, exception.getMessage()));
        }
    }
}
