/*
 * Persists which download assets storage is active as a JSON file on disk. Load and save each
 * return a new operation bound to the operation queue and the dispatch queue. Load reads the
 * active-storage file and maps it to a DownloadAssetsStorageInfo. Save maps the info to JSON and
 * hands it to the disk storage's safe write together with a temporary file descriptor and the
 * active one. Both operations resolve the active file through the same factory method, so they
 * agree on its location.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoMapper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfoStorage;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;

public class DownloadAssetsStorageInfoStorageImpl implements DownloadAssetsStorageInfoStorage {

    private final DiskStorage diskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    /**
     * Both queues are handed to every operation this class creates; the class does no disk work
     * itself.
     */
    private final SCRATCHOperationQueue operationQueue;
    private final SCRATCHDispatchQueue dispatchQueue;


    public DownloadAssetsStorageInfoStorageImpl(DiskStorage diskStorage, FileDescriptorFactory fileDescriptorFactory, SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue) {
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.operationQueue = operationQueue;
        this.dispatchQueue = dispatchQueue;
    }


    @Override
    public SCRATCHOperation<DownloadAssetsStorageInfo> load() {
        return new LoadDownloadAssetsStorageInfoOperation(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage);
    }

    @Override
    public SCRATCHOperation<DownloadAssetsStorageInfo> save(DownloadAssetsStorageInfo downloadAssetsStorageInfo) {
        return new SaveDownloadAssetsStorageInfo(operationQueue, dispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageInfo);
    }

    /**
     * Reads the active-storage file and reports either the mapped info or an error, and every
     * error raised here uses code 0.
     */
    private static class LoadDownloadAssetsStorageInfoOperation extends SCRATCHBaseOperation<DownloadAssetsStorageInfo> {

        private final FileDescriptorFactory fileDescriptorFactory;
        private final DiskStorage diskStorage;


        LoadDownloadAssetsStorageInfoOperation(final SCRATCHOperationQueue operationQueue,
                                               final SCRATCHDispatchQueue serviceDispatchQueue,
                                               final FileDescriptorFactory fileDescriptorFactory,
                                               final DiskStorage diskStorage) {
            super(operationQueue, serviceDispatchQueue);
            this.fileDescriptorFactory = fileDescriptorFactory;
            this.diskStorage = diskStorage;
        }

        @Override
        protected void internalRun() {
            // Declared outside the try so the path can be named in the missing-content error
            // message.
            String debugPath = null;
            try {
                final FileDescriptor fileDescriptor = fileDescriptorFactory.activeDownloadAssetsStorageFileDescriptor();
                final String filePath = fileDescriptor.getGeneratedFilePath();
                debugPath = filePath;
                SCRATCHJsonRootNode jsonNode = diskStorage.readContent(fileDescriptor);
                // A null read means nothing is stored at that path, and it is reported as an error
                // naming the path rather than as an empty success.
                if (jsonNode == null) {
                    dispatchOperationResultWithError(new SCRATCHError(0, "No active download assets storage on device on path " + debugPath));
                    return;

                }
                // Mapping may throw a parser exception on malformed content; that exception and
                // any IOException from the read end in the catch below, which uses the exception
                // message as the error text.
                DownloadAssetsStorageInfo downloadAssetsStorageInfo = DownloadAssetsStorageInfoMapper.toObject(jsonNode.getObject());
                dispatchSuccess(downloadAssetsStorageInfo);
            } catch (SCRATCHJsonParserException | IOException e) {
                dispatchOperationResultWithError(new SCRATCHError(0, e.getMessage()));
            }

        }
    }


    /**
     * Writes the given info as the active storage and, on success, reports the same object back as
     * the result.
     */
    private static class SaveDownloadAssetsStorageInfo extends SCRATCHBaseOperation<DownloadAssetsStorageInfo> {

        private final FileDescriptorFactory fileDescriptorFactory;
        private final DiskStorage diskStorage;
        private final DownloadAssetsStorageInfo downloadAssetsStorageInfo;


        SaveDownloadAssetsStorageInfo(final SCRATCHOperationQueue operationQueue,
                                      final SCRATCHDispatchQueue serviceDispatchQueue,
                                      final FileDescriptorFactory fileDescriptorFactory,
                                      final DiskStorage diskStorage,
                                      final DownloadAssetsStorageInfo downloadAssetsStorageInfo) {
            super(operationQueue, serviceDispatchQueue);
            this.fileDescriptorFactory = fileDescriptorFactory;
            this.diskStorage = diskStorage;
            this.downloadAssetsStorageInfo = downloadAssetsStorageInfo;
        }

        @Override
        protected void internalRun() {
            final SCRATCHJsonNode jsonNode = DownloadAssetsStorageInfoMapper.fromObject(downloadAssetsStorageInfo);
            // A fresh temp descriptor is generated on each run and passed to safeWriteContent
            // together with the active descriptor.
            final FileDescriptor tempFileDescriptor =  fileDescriptorFactory.generateNewTempFileDescriptor("downloadAssetsStorageInfo");
            final FileDescriptor activeFileDescriptor = fileDescriptorFactory.activeDownloadAssetsStorageFileDescriptor();
            // The boolean result of safeWriteContent alone chooses between the success result and
            // the save error constant, since no exception is caught here.
            if (diskStorage.safeWriteContent(jsonNode, tempFileDescriptor, activeFileDescriptor) ) {
                dispatchSuccessResult(downloadAssetsStorageInfo);
            } else {
                dispatchOperationResultWithError(SAVE_ACTIVE_DOWNLOAD_ASSETS_STORAGE_FILE_ERROR);
            }
        }
    }
}
