package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.LoadDownloadAssetMetaInfoOperation;
import ca.evtara.fiberemote.core.downloadandgo.storage.operation.SaveDownloadAssetMetaInfoOperation;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class DownloadAssetMetaInfoStorageImpl implements DownloadAssetMetaInfoStorage {


    /**
     * Object written in place of this instance when it is serialized; see writeReplace.
     */
    private final SerializableStandIn<DownloadAssetMetaInfoStorage> standIn;
    private final SCRATCHDispatchQueue downloadAndGoSerialQueue;
    private final DiskStorage diskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    /**
     * Passed unchanged to every operation, along with the asset and the serial queue used for
     * download-and-go storage work.
     */
    private final SCRATCHObservable<SCRATCHStateData<String>> tvAccountId;

    public DownloadAssetMetaInfoStorageImpl(SerializableStandIn<DownloadAssetMetaInfoStorage> standIn, SCRATCHDispatchQueue downloadAndGoSerialQueue, DiskStorage diskStorage, FileDescriptorFactory fileDescriptorFactory, SCRATCHObservable<SCRATCHStateData<String>> tvAccountId) {
        this.standIn = standIn;
        this.downloadAndGoSerialQueue = downloadAndGoSerialQueue;
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.tvAccountId = tvAccountId;
    }

    /**
     * Builds a new operation on each call, so two calls for the same asset give two separate
     * operations.
     */
    @Override
    public SCRATCHOperation<DownloadAssetMetaInfo> load(DownloadAsset downloadAsset) {
        return new LoadDownloadAssetMetaInfoOperation(downloadAndGoSerialQueue, fileDescriptorFactory, diskStorage, tvAccountId, downloadAsset);
    }

    @Override
    public SCRATCHOperation<DownloadAssetMetaInfo> save(DownloadAsset downloadAsset, DownloadAssetMetaInfo downloadAssetMetaInfo) {
        return new SaveDownloadAssetMetaInfoOperation(downloadAndGoSerialQueue, fileDescriptorFactory, diskStorage, tvAccountId, downloadAsset, downloadAssetMetaInfo);
    }


    protected Object writeReplace() {
        return this.standIn;
    }


}
