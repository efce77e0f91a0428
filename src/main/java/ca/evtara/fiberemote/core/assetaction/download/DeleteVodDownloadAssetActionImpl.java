/*
 * Deletes a downloaded VOD asset and resolves to a boolean instead of failing. The checkout
 * record, the download metadata and the external-storage flag are fixed at construction. The
 * getters return them unchanged, and describe summarizes them.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DeleteVodDownloadAssetActionImpl extends VodDownloadAssetActionImpl implements DeleteVodDownloadAssetAction
{
    /**
     * Empty when no checkout record was supplied to the constructor.
     */
    private final SCRATCHOptional<VodAssetCheckOut> vodAssetCheckOut;
    private final SCRATCHOptional<DownloadAssetMetaInfo> downloadAssetMetaInfo;
    private final boolean hasExternalStorage;

    /**
     * The optionals may be empty; describe and the getters handle absence, and nothing here checks
     * them for null.
     */
    public DeleteVodDownloadAssetActionImpl(VodAsset vodAsset,
                                            AssetActionSeriesInfo assetActionSeriesInfo,
                                            Downloadable<VodAsset> downloadable,
                                            DownloadAsset.DownloadStatus downloadStatus,
                                            AssetAction.Status status,
                                            SCRATCHOptional<VodAssetCheckOut> vodAssetCheckOut,
                                            SCRATCHOptional<DownloadAssetMetaInfo> downloadAssetMetaInfo,
                                            boolean hasExternalStorage,
                                            AssetActionContext context)
    {
        super(vodAsset, assetActionSeriesInfo, downloadable, downloadStatus, status, context);
        this.vodAssetCheckOut = vodAssetCheckOut;
        this.downloadAssetMetaInfo = downloadAssetMetaInfo;
        this.hasExternalStorage = hasExternalStorage;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        node.set("hasExternalStorage", Boolean.valueOf(hasExternalStorage));
        // Only identifiers are written, not whole records: the checkout contributes its VOD asset
        // id and the metadata its TV account id. An absent optional becomes an empty string, so
        // each key is always present.
        node.set("vodAssetCheckOut", vodAssetCheckOut.isPresent() ? vodAssetCheckOut.get().vodAssetId() : "");
        node.set("downloadAssetMetaInfo", downloadAssetMetaInfo.isPresent() ? downloadAssetMetaInfo.get().tvAccountId() : "");
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // Delete errors become a resolved FALSE, so callers learn of a failure only through the
        // boolean. A completed deletion resolves TRUE whatever content it reports.
        return downloadable.deleteDownload()
                .onSuccessReturn(content -> SCRATCHPromise.<Boolean>resolved(Boolean.TRUE))
                .onErrorReturn(error -> SCRATCHPromise.resolved(Boolean.FALSE));
    }

    @Override
    public SCRATCHOptional<DownloadAssetMetaInfo> getDownloadAssetMetaInfo()
    {
        return downloadAssetMetaInfo;
    }

    @Override
    public SCRATCHOptional<VodAssetCheckOut> getVodAssetCheckOut()
    {
        return vodAssetCheckOut;
    }

    @Override
    public boolean hasExternalStorage()
    {
        return hasExternalStorage;
    }
}
