/*
 * Specialises the checkout save for VOD assets. The base operation finds the media file, adjusts
 * the player config and writes the file. This class supplies a VodAssetCheckOutImpl that carries
 * the updated config, and the VodAssetCheckOutMapper JSON for it.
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

public class SaveVodAssetCheckOutOperation extends SaveDownloadAssetCheckOutOperation<VodAssetCheckOut, VodAsset>
{
    public SaveVodAssetCheckOutOperation(SCRATCHOperationQueue operationQueue,
                                         SCRATCHDispatchQueue callbackQueue,
                                         FileDescriptorFactory fileDescriptorFactory,
                                         DiskStorage diskStorage,
                                         DownloadAssetsStorageManager downloadAssetsStorageManager,
                                         VodAssetCheckOut downloadAssetCheckOut,
                                         VodAsset downloadAsset)
    {
        super(operationQueue, callbackQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, downloadAssetCheckOut, downloadAsset);
    }

    @Override
    protected VodAssetCheckOut updatePlaybackSessionPlayerConfig(PlaybackSessionPlayerConfig playerConfig)
    {
        // The new checkout is built from the one given at construction. setPlayerConfig is then
        // called on the new object, and the downloadAssetCheckOut field is left pointing at the
        // original.
        VodAssetCheckOutImpl updatedCheckOut = new VodAssetCheckOutImpl(downloadAssetCheckOut);
        updatedCheckOut.setPlayerConfig(playerConfig);
        return updatedCheckOut;
    }

    @Override
    protected SCRATCHJsonNode fromObject(VodAssetCheckOut downloadAssetCheckOut)
    {
        // The VOD mapper produces the JSON. The checkout passed in is the one returned by
        // updatePlaybackSessionPlayerConfig.
        return VodAssetCheckOutMapper.fromObject(downloadAssetCheckOut);
    }
}
