/*
 * Loads and saves the meta info of one download asset, keyed by that asset, with both calls
 * returning operations that yield the meta info.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

public interface DownloadAssetMetaInfoStorage extends Serializable
{
    /**
     * Implicitly static constants with codes 4000 and 4001; DownloadAssetsStorageInfoStorage also
     * uses code 4000, so the code alone does not tell those two errors apart.
     */
    SCRATCHOperationError SAVE_DOWNLOAD_ASSET_META_INFO_FILE_ERROR = new SCRATCHError(4000, "DownloadAssetMetaInfoStorage error occur while saving download asset meta info file");
    SCRATCHOperationError DELETE_DOWNLOAD_ASSET_META_INFO_FILE_ERROR = new SCRATCHError(4001, "DownloadAssetMetaInfoStorage error occur while deleting download asset meta info file");

    SCRATCHOperation<DownloadAssetMetaInfo> load(DownloadAsset downloadAsset);
    /**
     * Save yields the meta info as its result rather than no content.
     */
    SCRATCHOperation<DownloadAssetMetaInfo> save(DownloadAsset downloadAsset, DownloadAssetMetaInfo downloadAssetMetaInfo);
}
