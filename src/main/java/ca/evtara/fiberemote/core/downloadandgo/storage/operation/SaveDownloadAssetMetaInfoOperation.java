/*
 * Writes a download asset's meta info to that asset's meta-info file once the base operation
 * supplies a master TV account id. internalRun serializes the meta info through the mapper and
 * writes it through a temp file to the asset's path. It dispatches the same meta info on success,
 * or the storage's save error on failure.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.authentication.impl.MasterTvAccountIdOperation;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfoMapper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;

public class SaveDownloadAssetMetaInfoOperation extends MasterTvAccountIdOperation<DownloadAssetMetaInfo>
{
    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(SaveDownloadAssetMetaInfoOperation.class);
    private final FileDescriptorFactory fileDescriptorFactory;
    private final DiskStorage diskStorage;
    private final DownloadAsset downloadAsset;
    private final DownloadAssetMetaInfo metaInfo;

    public SaveDownloadAssetMetaInfoOperation(SCRATCHDispatchQueue callbackQueue, FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, SCRATCHObservable<SCRATCHStateData<String>> masterTvAccountId, DownloadAsset downloadAsset, DownloadAssetMetaInfo metaInfo)
    {
        super(masterTvAccountId, callbackQueue);
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.diskStorage = diskStorage;
        this.downloadAsset = downloadAsset;
        this.metaInfo = metaInfo;
    }

    @Override
    protected void internalRun(String masterTvAccountId)
    {
        // Serialization uses the mapper's static method. The meta info itself is not changed by
        // this operation.
        SCRATCHJsonNode data = DownloadAssetMetaInfoMapper.fromObject(metaInfo);
        FileDescriptor tempFileDescriptor = fileDescriptorFactory.generateNewTempFileDescriptor("download-meta-info");
        FileDescriptor fileDescriptor = fileDescriptorFactory.downloadAssetMetaInfoFileDescriptor(downloadAsset);
        // safeWriteContent receives both the temp descriptor and the final descriptor. Its boolean
        // result alone decides which branch runs.
        if (diskStorage.safeWriteContent(data, tempFileDescriptor, fileDescriptor))
        {
            logger.d("Saving download meta info from disk success : %s", downloadAsset.downloadAssetUniqueId());
            // The input meta info is dispatched as is, because the write does not modify it.
            dispatchSuccess(metaInfo);
        }
        else
        {
            logger.d("Saving download meta info from disk failure : %s", downloadAsset.downloadAssetUniqueId());
            // The error constant is defined on DownloadAssetMetaInfoStorage rather than in this
            // class.
            dispatchError(DownloadAssetMetaInfoStorage.SAVE_DOWNLOAD_ASSET_META_INFO_FILE_ERROR);
        }
    }

    /**
     * Supplies this class's download-and-go logger to the base operation.
     */
    @Override
    protected Logger getLogger()
    {
        return logger;
    }
}
