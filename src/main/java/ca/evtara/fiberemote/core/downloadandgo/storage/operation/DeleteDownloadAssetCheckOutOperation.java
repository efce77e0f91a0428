/*
 * Deletes one stored checkout file from disk as a queued operation and reports either success with
 * no content or a fixed error. The operation is built with the file to remove, the storage that
 * removes it and the asset id, which is used only in log messages. internalRun makes a single
 * deleteFile call and dispatches one result based on its boolean return.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class DeleteDownloadAssetCheckOutOperation extends SCRATCHBaseOperation<SCRATCHNoContent>
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(DeleteDownloadAssetCheckOutOperation.class);
    /**
     * Shared by all instances; code 3001 is the only error this operation dispatches, whatever
     * made the delete fail.
     */
    private final static SCRATCHOperationError DELETE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR = new SCRATCHError(3001, "DeleteDownloadAssetCheckOutOperation error occur while deleting download asset checkout file");

    private final FileDescriptor fileDescriptor;
    private final DiskStorage diskStorage;
    private final DownloadAssetUniqueId downloadAssetUniqueId;

    public DeleteDownloadAssetCheckOutOperation(SCRATCHOperationQueue queue, SCRATCHDispatchQueue dispatchQueue, FileDescriptor fileDescriptor, DiskStorage diskStorage, DownloadAssetUniqueId downloadAssetUniqueId)
    {
        super(queue, dispatchQueue);
        this.fileDescriptor = fileDescriptor;
        this.diskStorage = diskStorage;
        this.downloadAssetUniqueId = downloadAssetUniqueId;
    }

    @Override
    protected void internalRun()
    {
        // A false return from deleteFile becomes the 3001 error rather than an exception, and no
        // retry is made.
        if (diskStorage.deleteFile(fileDescriptor))
        {
            logger.d("Deleting check out from disk succeed : %s", downloadAssetUniqueId);
            dispatchSuccess(SCRATCHNoContent.sharedInstance());
        }
        else
        {
            logger.d("Deleting check out from disk failed : %s", downloadAssetUniqueId);
            dispatchOperationResultWithError(DELETE_DOWNLOAD_ASSET_CHECKOUT_FILE_ERROR);
        }
    }
}
