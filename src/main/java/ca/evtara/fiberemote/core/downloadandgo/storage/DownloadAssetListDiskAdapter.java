/*
 * Loads and saves the whole DownloadAssets collection as one entity, each call returning an
 * operation; saving yields no content.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAssets;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface DownloadAssetListDiskAdapter extends Serializable
{
    public SCRATCHOperation<DownloadAssets> loadDownloadAssets();
    public SCRATCHOperation<SCRATCHNoContent> saveDownloadAssets(DownloadAssets entity);
}
