/*
 * Loads the checkout of a VOD asset by plugging VOD-specific mapping into the generic checkout
 * loader. It maps the checkout JSON with VodAssetCheckOutMapper and stores the player config, with
 * the downloaded media path set, on the resulting checkout. Queues, storage and asset are passed
 * unchanged to the parent, which does all the reading and dispatching.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage.operation;

import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOutImpl;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOutMapper;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

public class LoadVodAssetCheckOutOperation extends LoadDownloadAssetCheckOutOperation<VodAssetCheckOut, VodAsset>
{
    public LoadVodAssetCheckOutOperation(SCRATCHOperationQueue scratchOperationQueue, SCRATCHDispatchQueue scratchDispatchQueue, FileDescriptorFactory fileDescriptorFactory, DiskStorage diskStorage, DownloadAssetsStorageManager downloadAssetsStorageManager, VodAsset downloadAsset)
    {
        super(scratchOperationQueue, scratchDispatchQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, downloadAsset);
    }

    /**
     * Called by the parent after the checkout file is read, with the file's root JSON object.
     */
    @Override
    protected VodAssetCheckOut toObject(SCRATCHJsonNode jsonNode)
    {
        return VodAssetCheckOutMapper.toObject(jsonNode);
    }

    /**
     * Casts to VodAssetCheckOutImpl to reach setPlayerConfig, so a checkout of any other class
     * makes this throw ClassCastException.
     */
    @Override
    protected void updatePlaybackSessionPlayerConfig(VodAssetCheckOut checkOut, PlaybackSessionPlayerConfig playerConfig)
    {
        ((VodAssetCheckOutImpl)checkOut).setPlayerConfig(playerConfig);
    }
}
