/*
 * Reads the stored meta info JSON of one downloaded asset from disk and dispatches it mapped to a
 * DownloadAssetMetaInfo. It extends MasterTvAccountIdOperation, whose internalRun receives the
 * selected master TV account id from the observable given to the constructor; the read itself does
 * not use that id. A missing file, a parse failure and an I/O failure each end in an error with
 * code 0.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.authentication.impl.MasterTvAccountIdOperation;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoMapper;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.io.IOException;

public class LoadDownloadAssetMetaInfoOperation extends MasterTvAccountIdOperation<DownloadAssetMetaInfo> {
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(LoadDownloadAssetMetaInfoOperation.class);

    private final FileDescriptorFactory fileDescriptorFactory;
    private final DiskStorage diskStorage;
    private final DownloadAsset downloadAsset;

    public LoadDownloadAssetMetaInfoOperation(SCRATCHDispatchQueue scratchDispatchQueue, FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, SCRATCHObservable<SCRATCHStateData<String>> selectedMasterTvAccountIdObservable, DownloadAsset downloadAsset)
    {
        super(selectedMasterTvAccountIdObservable, scratchDispatchQueue);

        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.downloadAsset = downloadAsset;
    }

    /**
     * Each path through this method ends in exactly one dispatchSuccess or dispatchError call.
     */
    @Override
    protected void internalRun(String masterTvAccountId)
    {
        final String filePath;
        Throwable exception;
        try
        {
            FileDescriptor fileDescriptor = fileDescriptorFactory.downloadAssetMetaInfoFileDescriptor(downloadAsset);
            filePath = fileDescriptor.getGeneratedFilePath();
            SCRATCHJsonRootNode rootNode = diskStorage.readContent(fileDescriptor);
            // A null read is treated as no stored meta info and reported with the file path rather
            // than thrown.
            if (rootNode == null)
            {
                SCRATCHError scratchOperationError = new SCRATCHError(0, "No download meta info stored on device on path " + filePath);
                logger.d("Loading download meta info from disk failed : %s - %s", downloadAsset.downloadAssetUniqueId(), scratchOperationError.getMessage());
                dispatchError(scratchOperationError);
                return;
            }
            else
            {
                logger.d("Did load download meta info from disk succeed : %s", downloadAsset.downloadAssetUniqueId());
                // The root JSON object is mapped by DownloadAssetMetaInfoMapper and dispatched
                // without further checks.
                DownloadAssetMetaInfo media = DownloadAssetMetaInfoMapper.toObject(rootNode.getObject());
                dispatchSuccess(media);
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
        // Only the catch blocks lead here because both try branches return; unlike the null case,
        // the error message is the exception text, not the path.
        logger.d(exception, "Loading download meta info from disk failed : %s", downloadAsset.downloadAssetUniqueId());
        dispatchError(new SCRATCHError(0x0, exception.getMessage()));
    }

    /**
     * Supplies this operation's logger to the parent class.
     */
    @Override
    protected Logger getLogger()
    {
        return logger;
    }
}
