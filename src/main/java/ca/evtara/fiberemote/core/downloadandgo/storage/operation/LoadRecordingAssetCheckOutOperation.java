/*
 * Loads the checkout of a recording asset by plugging recording-specific mapping into the generic
 * checkout loader. It maps the checkout JSON with RecordingAssetCheckOutMapper and stores the
 * player config, with the downloaded media path set, on the resulting checkout. Queues, storage
 * and asset are passed unchanged to the parent, which does all the reading and dispatching.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOutImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOutMapper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class LoadRecordingAssetCheckOutOperation extends LoadDownloadAssetCheckOutOperation<RecordingAssetCheckOut, RecordingAsset>
{
    public LoadRecordingAssetCheckOutOperation (SCRATCHOperationQueue scratchOperationQueue, SCRATCHDispatchQueue scratchDispatchQueue, FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, DownloadAssetsStorageManager downloadAssetsStorageManager, RecordingAsset downloadAsset)
    {
        super(scratchOperationQueue, scratchDispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, downloadAsset);
    }

    /**
     * Called by the parent after the checkout file is read, with the file's root JSON object.
     */
    @Override
    protected RecordingAssetCheckOut toObject(SCRATCHJsonNode jsonNode)
    {
        return RecordingAssetCheckOutMapper.toObject(jsonNode);
    }

    /**
     * Casts to RecordingAssetCheckOutImpl to reach setPlayerConfig, so a checkout of any other
     * class makes this throw ClassCastException.
     */
    @Override
    protected void updatePlaybackSessionPlayerConfig(RecordingAssetCheckOut checkOut, PlaybackSessionPlayerConfig playerConfig)
    {
        ((RecordingAssetCheckOutImpl)checkOut).setPlayerConfig(playerConfig);
    }
}
