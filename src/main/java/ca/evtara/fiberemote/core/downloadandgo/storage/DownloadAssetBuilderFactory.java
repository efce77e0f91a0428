/*
 * Rebuilds VOD and recording assets from their stored DTO forms, each through an observable; the
 * overload is picked by the DTO's static type.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface DownloadAssetBuilderFactory extends Serializable
{
    public SCRATCHObservable<VodAsset> buildDownloadAsset(final VodAssetDTO vodAssetDTO);

    public SCRATCHObservable<RecordingAsset> buildDownloadAsset(final RecordingAssetDTO assetDTO);

}
