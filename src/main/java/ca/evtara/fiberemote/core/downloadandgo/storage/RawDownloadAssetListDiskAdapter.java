/*
 * Declares disk persistence for download assets of type T: loading yields an operation mapping
 * each unique id to its asset, and saving a list yields an operation with no content.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;
import java.util.Map;

public interface RawDownloadAssetListDiskAdapter<T extends DownloadAsset>
{
    SCRATCHOperation<Map<DownloadAssetUniqueId, T>> loadRawDownloadAssets();

    SCRATCHOperation<SCRATCHNoContent> saveDownloadAssets(List<T> assetList);
}
