/*
 * Specializes the generic DTO list storage for VOD downloads. It supplies the VOD file descriptor,
 * JSON conversion in both directions through VodAssetDTOListMapper, and a temp file name. The base
 * class is built with the queues, disk storage and fileDescriptorFactory passed through the
 * constructor, and it calls these hooks.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.impl;

import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOList;
import ca.evtara.fiberemote.core.downloadandgo.storage.VodAssetDTOListMapper;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class VodAssetDTOListStorageImpl extends DownloadAssetDTOListStorageImpl<VodAssetDTOList> {

    public VodAssetDTOListStorageImpl(SCRATCHOperationQueue operationQueue, SCRATCHDispatchQueue dispatchQueue, DiskStorage diskStorage, FileDescriptorFactory fileDescriptorFactory) {
        super(operationQueue, dispatchQueue, diskStorage, fileDescriptorFactory);
    }

    @Override
    protected FileDescriptor getFileDescriptor() {
        // Uses the VOD downloads descriptor, keeping VOD data in a file separate from the
        // recordings one.
        return this.fileDescriptorFactory.vodDownloadsFileDescriptor();
    }

    @Override
    protected VodAssetDTOList mapObject(SCRATCHJsonNode json) {
        return VodAssetDTOListMapper.toObject(json);
    }

    @Override
    protected SCRATCHJsonNode fromObject(VodAssetDTOList input) {
        return VodAssetDTOListMapper.fromObject(input);
    }

    /**
     * Distinct from the "recordings-dto" name used by the recording storage, so the two temp files
     * do not share a name.
     */
    @Override
    protected String getTempFileName() {
        return "vod-dto";
    }
}
