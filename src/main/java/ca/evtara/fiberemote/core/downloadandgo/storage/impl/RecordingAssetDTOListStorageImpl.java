/*
 * Specializes the generic DTO list storage for recording downloads. It supplies the recordings
 * file descriptor, JSON conversion in both directions through RecordingAssetDTOListMapper, and a
 * temp file name. The inherited base class is built with the queues, disk storage and
 * fileDescriptorFactory passed through the constructor, and it calls these hooks.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.RecordingAssetDTOListMapper;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class RecordingAssetDTOListStorageImpl extends DownloadAssetDTOListStorageImpl<RecordingAssetDTOList> {

    public RecordingAssetDTOListStorageImpl(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, DiskStorage diskStorage, FileDescriptorFactory fileDescriptorFactory) {
        super(operationQueue, dispatchQueue, diskStorage, fileDescriptorFactory);
    }

    /**
     * Uses the npvr downloads descriptor, which keeps recording data in a file separate from the
     * VOD one.
     */
    @Override
    protected FileDescriptor getFileDescriptor() {
        return this.fileDescriptorFactory.npvrDownloadsFileDescriptor();
    }

    @Override
    protected RecordingAssetDTOList mapObject(SCRATCHJsonNode json) {
        return RecordingAssetDTOListMapper.toObject(json);
    }

    @Override
    protected SCRATCHJsonNode fromObject(RecordingAssetDTOList input) {
        return RecordingAssetDTOListMapper.fromObject(input);
    }

    /**
     * Distinct from the "vod-dto" name used by the VOD storage, so the two temp files do not share
     * a name.
     */
    @Override
    protected String getTempFileName() {
        return "recordings-dto";
    }
}
