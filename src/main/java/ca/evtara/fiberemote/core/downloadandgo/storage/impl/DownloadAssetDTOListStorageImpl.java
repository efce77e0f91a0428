/*
 * Provides a generic load and save pair for one JSON-backed list of download asset DTOs, each step
 * run as an operation on the given queues. Subclasses supply the file location, the temporary file
 * name, and the conversion between the typed list and JSON nodes. Loading reads the whole file and
 * maps the root object. Saving converts the list and writes it through a temporary file into the
 * final location, then reports success or a write error.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetDTOListStorage;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;

public abstract class DownloadAssetDTOListStorageImpl<T extends DownloadAssetDTOList> implements DownloadAssetDTOListStorage<T>
{
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final DiskStorage diskStorage;
    /**
     * Protected so subclasses can build their own descriptors in `getFileDescriptor`; the other
     * collaborators stay private to this base.
     */
    protected final FileDescriptorFactory fileDescriptorFactory;

    /**
     * Package-private, so only subclasses in this package can extend the storage.
     */
    DownloadAssetDTOListStorageImpl(SCRATCHOperationQueue operationQueue,
                                    SCRATCHDispatchQueue dispatchQueue,
                                    DiskStorage diskStorage,
                                    FileDescriptorFactory fileDescriptorFactory)
    {
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
    }

    @Override
    public SCRATCHOperation<T> load()
    {
        return new SCRATCHBaseOperation<T>(operationQueue, dispatchQueue)
        {
            @Override
            protected void internalRun()
            {
                SCRATCHJsonRootNode objectNode;
                try
                {
                    // `getFileDescriptor()` is called on each run, so a subclass may return a
                    // different location between runs. A null result from `readContent` is treated
                    // as a missing file.
                    objectNode = diskStorage.readContent(getFileDescriptor());
                    if (objectNode != null)
                    {
                        dispatchSuccess(mapObject(objectNode.getObject()));
                    }
                    else
                    {
                        dispatchOperationResultWithError(FILE_NOT_FOUND_ERROR);
                    }
                }
                catch (SCRATCHJsonParserException | IOException e)
                {
                    // Parse failures and I/O failures both report `FILE_NOT_FOUND_ERROR`, so a
                    // caller cannot tell a corrupt file from a missing one.
                    dispatchOperationResultWithError(FILE_NOT_FOUND_ERROR);
                }
            }
        };
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> save(final T downloadAssetDTOList)
    {
        return new SCRATCHBaseOperation<SCRATCHNoContent>(operationQueue, dispatchQueue)
        {
            @Override
            protected void internalRun()
            {
                // A fresh temporary descriptor is generated on every save from the subclass's temp
                // file name, and `safeWriteContent` receives it together with the final
                // descriptor.
                final FileDescriptor temporaryFileDescriptor = fileDescriptorFactory.generateNewTempFileDescriptor(getTempFileName());
                // The list is converted to JSON inside the operation run, not when `save` is
                // called. Any false return maps to `WRITING_FILE_ON_DISK_ERROR`.
                boolean result = diskStorage.safeWriteContent(fromObject(downloadAssetDTOList), temporaryFileDescriptor, getFileDescriptor());
                if (result)
                {
                    dispatchSuccess(SCRATCHNoContent.sharedInstance());
                }
                else
                {
                    dispatchOperationResultWithError(WRITING_FILE_ON_DISK_ERROR);
                }
            }
        };
    }

    /**
     * Converts the root object node read from disk into the typed list; it is only called for a
     * non-null root.
     */
    protected abstract T mapObject(SCRATCHJsonNode objectNode);

    protected abstract SCRATCHJsonNode fromObject(T objectToMap);

    protected abstract FileDescriptor getFileDescriptor();

    /**
     * Name handed to the factory to build the temporary descriptor used during each save.
     */
    protected abstract String getTempFileName();
}
