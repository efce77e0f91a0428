/*
 * Marks a VOD download that is still initializing. It adds no state or behavior, so executing and
 * describing it work exactly as in the parent, and the marker interface lets callers tell this
 * stage apart by type.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public class InitializingVodDownloadAssetAction extends VodDownloadAssetActionImpl implements InitializingDownloadAssetAction
{
    /**
     * Forwards all arguments unchanged to the parent.
     */
    public InitializingVodDownloadAssetAction(VodAsset vodAsset,
                                              AssetActionSeriesInfo assetActionSeriesInfo,
                                              Downloadable<VodAsset> downloadable,
                                              DownloadAsset.DownloadStatus downloadStatus,
                                              AssetAction.Status status,
                                              AssetActionContext context)
    {
        super(vodAsset, assetActionSeriesInfo, downloadable, downloadStatus, status, context);
    }
}
