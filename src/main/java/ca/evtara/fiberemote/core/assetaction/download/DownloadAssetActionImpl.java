/*
 * Base for download actions that stores the download status and treats the download asset as the
 * parent's playable, casting between the two types.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionImpl;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Base class for downloads
 */
public class DownloadAssetActionImpl extends AssetActionImpl implements DownloadAssetAction
{
    private final DownloadAsset.DownloadStatus downloadStatus;

    public DownloadAssetActionImpl(DownloadAsset downloadAsset,
                                   AssetActionSeriesInfo assetActionSeriesInfo,
                                   DownloadAsset.DownloadStatus downloadStatus,
                                   AssetAction.Status status,
                                   AssetActionContext context)
    {
        // The asset is cast to Playable, so a DownloadAsset that is not also Playable fails here
        // with a ClassCastException.
        super((Playable) downloadAsset, assetActionSeriesInfo, status, context);
        this.downloadStatus = downloadStatus;
    }

    public DownloadAsset getDownloadAsset()
    {
        // Reverses the constructor's cast; it holds as long as the inherited playable field still
        // refers to the asset given at construction.
        return (DownloadAsset) playable;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node) {
        super.describe(node);
        // A null download status makes this throw, since toString is called on it.
        node.set("downloadStatus", downloadStatus.toString());
        node.set("downloadAssetUniqueId", getDownloadAsset().downloadAssetUniqueId().toString());
    }

    @Override
    public DownloadAsset.DownloadStatus getDownloadStatus()
    {
        return downloadStatus;
    }
}
