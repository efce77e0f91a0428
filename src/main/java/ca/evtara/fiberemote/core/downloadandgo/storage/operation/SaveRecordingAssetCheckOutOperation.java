/*
 * Specialises the checkout save for recording assets. The base operation finds the media file,
 * adjusts the player config and writes the file. This class supplies a RecordingAssetCheckOutImpl
 * that carries the updated config, and the RecordingAssetCheckOutMapper JSON for it.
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

public class SaveRecordingAssetCheckOutOperation extends SaveDownloadAssetCheckOutOperation<RecordingAssetCheckOut, RecordingAsset>
{
    public SaveRecordingAssetCheckOutOperation(SCRATCHOperationQueue operationQueue,
                                               SCRATCHDispatchQueue callbackQueue,
                                               FileDescriptorFactory fileDescriptorFactory,
                                               DiskStorage diskStorage,
                                               DownloadAssetsStorageManager downloadAssetsStorageManager,
                                               RecordingAssetCheckOut downloadAssetCheckOut,
                                               RecordingAsset downloadAsset)
    {
        super(operationQueue, callbackQueue, fileDescriptorFactory, diskStorage, downloadAssetsStorageManager, downloadAssetCheckOut, downloadAsset);
    }

    @Override
    protected RecordingAssetCheckOut updatePlaybackSessionPlayerConfig(PlaybackSessionPlayerConfig playerConfig)
    {
        // The new checkout is built from the one given at construction. setPlayerConfig is called
        // on the new object, so the downloadAssetCheckOut field still refers to the original
        // checkout.
        RecordingAssetCheckOutImpl updatedCheckOut = new RecordingAssetCheckOutImpl(downloadAssetCheckOut);
        updatedCheckOut.setPlayerConfig(playerConfig);
        return updatedCheckOut;
    }

    @Override
    protected SCRATCHJsonNode fromObject(RecordingAssetCheckOut downloadAssetCheckOut)
    {
        // Serialization is delegated to the recording mapper. The base consumer passes in the
        // checkout returned by updatePlaybackSessionPlayerConfig.
        return RecordingAssetCheckOutMapper.fromObject(downloadAssetCheckOut);
    }
}
