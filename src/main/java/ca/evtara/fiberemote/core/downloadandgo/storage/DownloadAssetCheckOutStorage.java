/*
 * Declares load, save and remove operations for download-asset checkouts, with typed variants for
 * recording and VOD assets. The generic checkout load and the checkout id lookup return promises,
 * while typed loads, saves and removal return operations.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface DownloadAssetCheckOutStorage extends Serializable {

    public SCRATCHPromise<DownloadAssetCheckOut> loadDownloadAssetCheckout(DownloadAsset downloadAsset);

    public SCRATCHPromise<String> loadCheckOutAssetId(final DownloadAsset downloadAsset);

    public SCRATCHOperation<RecordingAssetCheckOut> loadRecordingAssetCheckOut(final RecordingAsset asset);

    public SCRATCHOperation<VodAssetCheckOut> loadVodAssetCheckOut(final VodAsset asset);

    public SCRATCHOperation<RecordingAssetCheckOut> saveRecordingAssetCheckOut(RecordingAsset recordingAsset, RecordingAssetCheckOut recordingAssetCheckOut);
    public SCRATCHOperation<VodAssetCheckOut> saveVodAssetCheckout(VodAsset vodAsset, VodAssetCheckOut vodAssetCheckOut);

    /**
     * Removal yields no content, so its outcome is only whether the operation succeeds or fails.
     */
    public SCRATCHOperation<SCRATCHNoContent> removeDownloadAssetCheckOut(final DownloadAsset downloadAsset);

    /**
     * Returns a boxed Boolean, so unboxing a null return would throw NullPointerException.
     */
    public Boolean shouldRefreshVodAssetCheckOutBeforeRenewingLicense(VodAsset asset);

}
