/*
 * Bundles a VOD asset download action with the Downloadable that drives it, and adds that
 * Downloadable's unique id and state to the description produced by the shared download action.
 * The asset goes to the superclass constructor, and vodAsset reads it back by casting the
 * inherited playable field.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodDownloadAssetActionImpl extends DownloadAssetActionImpl implements VodDownloadAssetAction
{
    protected final Downloadable<VodAsset> downloadable;

    public VodDownloadAssetActionImpl(VodAsset vodAsset, AssetActionSeriesInfo seriesInfo,
            Downloadable<VodAsset> downloadable, DownloadAsset.DownloadStatus downloadStatus, AssetAction.Status status, AssetActionContext context)
    {
        super(vodAsset, seriesInfo, downloadStatus, status, context);
        this.downloadable = downloadable;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode scratchMutableJsonNode)
    {
        super.describe(scratchMutableJsonNode);
        // Both entries dereference the downloadable, its download asset and its state with no null
        // checks, so describe needs all three to be non-null.
        scratchMutableJsonNode.set("Downloadable ID", this.getDownloadable().downloadAsset().downloadAssetUniqueId().toString());
        scratchMutableJsonNode.set("Downloadable state", this.getDownloadable().state().toString());
    }

    @Override
    public VodAsset vodAsset()
    {
        // The cast succeeds only while playable holds a VodAsset; any other playable type throws
        // ClassCastException here.
        return (VodAsset) playable;
    }

    @Override
    public Downloadable<VodAsset> getDownloadable()
    {
        return downloadable;
    }
}
