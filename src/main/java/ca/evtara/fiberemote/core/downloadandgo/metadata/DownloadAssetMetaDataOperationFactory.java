/*
 * Declares the serializable operations on download metadata: fetching it, checking a download back
 * in, refreshing check-out tokens, loading meta info for many assets keyed by their unique ids,
 * and renewing a VOD license.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public interface DownloadAssetMetaDataOperationFactory extends Serializable
{
    SCRATCHOperation<SCRATCHNoContent> fetchMetaData(DownloadAsset downloadAsset);

    SCRATCHOperation<SCRATCHNoContent> checkIn(DownloadAsset downloadAsset);

    /**
     * Overloaded by asset type: VOD assets get a VodAssetCheckOut, recordings a
     * RecordingAssetCheckOut.
     */
    SCRATCHOperation<VodAssetCheckOut> refreshCheckOutToken(VodAsset vodAsset);

    SCRATCHOperation<RecordingAssetCheckOut> refreshCheckOutToken(RecordingAsset recordingAsset);

    <T extends DownloadAsset> SCRATCHOperation<Map<DownloadAssetUniqueId, DownloadAssetMetaInfo>> loadDownloadAssetsMetaInfo(final Collection<T> downloadAssets);

    /**
     * Unlike the operations above, returns a promise, and takes a subscription manager from the
     * caller.
     */
    SCRATCHPromise<VodAssetCheckOut> renewLicense(VodAsset vodAsset, final SCRATCHSubscriptionManager subscriptionManager);


}
