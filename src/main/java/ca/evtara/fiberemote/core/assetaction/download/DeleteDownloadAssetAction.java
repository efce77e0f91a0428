/*
 * Delete action for downloaded assets that also exposes optional download metadata and whether
 * external storage is involved.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.DeleteAssetAction;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;

import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface DeleteDownloadAssetAction extends DeleteAssetAction
{
    SCRATCHOptional<DownloadAssetMetaInfo> getDownloadAssetMetaInfo();

    boolean hasExternalStorage();
}
