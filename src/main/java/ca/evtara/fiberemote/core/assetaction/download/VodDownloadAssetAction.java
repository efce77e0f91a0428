/*
 * Download action tied to a VOD asset, exposing both the asset and the downloadable that acts on
 * it.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public interface VodDownloadAssetAction extends DownloadAssetAction
{
    Downloadable<VodAsset> getDownloadable();

    VodAsset vodAsset();
}
