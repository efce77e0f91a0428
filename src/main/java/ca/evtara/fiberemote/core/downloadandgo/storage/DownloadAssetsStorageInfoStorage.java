/*
 * Loads and saves the storage info, with save also yielding the stored info through an operation.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;

public interface DownloadAssetsStorageInfoStorage extends Serializable
{
    SCRATCHOperation<DownloadAssetsStorageInfo> load();

    SCRATCHOperation<DownloadAssetsStorageInfo> save(DownloadAssetsStorageInfo downloadAssetsStorageInfo);

    /**
     * Code 4000 matches the meta info save error in DownloadAssetMetaInfoStorage; only the message
     * differs.
     */
    SCRATCHOperationError SAVE_ACTIVE_DOWNLOAD_ASSETS_STORAGE_FILE_ERROR = new SCRATCHError(4000, "DownloadAssetsStorageInfoStorage error occur while saving active download assets storage info file");
}
