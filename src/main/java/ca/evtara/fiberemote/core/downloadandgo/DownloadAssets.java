/*
 * Exposes download assets in maps keyed by DownloadAssetUniqueId: all of them, npvr ones as
 * RecordingAsset and vod ones as VodAsset.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import java.util.Map;

public interface DownloadAssets {

    public Map<DownloadAssetUniqueId, DownloadAsset> allDownloadAssets();

    public Map<DownloadAssetUniqueId, RecordingAsset> npvrDownloadAssets();

    public Map<DownloadAssetUniqueId, VodAsset> vodDownloadAssets();
}
