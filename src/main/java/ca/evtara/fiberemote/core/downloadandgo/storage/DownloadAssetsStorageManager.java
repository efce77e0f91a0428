package ca.evtara.fiberemote.core.downloadandgo.storage;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.utils.FileDescriptor;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.io.Serializable;
import java.util.List;

/**
 * Manage DoNG storages.
 * Get information about the available storages and set the active one (where to store the downloaded media).
 * Download file can then be retrieved (store in the active storage) from their <code>DownloadAsset</code>
 */
public interface DownloadAssetsStorageManager extends Serializable
{
    public SCRATCHObservable<SCRATCHStateData<List<DownloadAssetsStorageInfo>>> downloadAssetsStorages();

    public SCRATCHObservable<SCRATCHStateData<DownloadAssetsStorageInfo>> activeDownloadAssetsStorage();

    /**
     * Changes the storage that activeDownloadAssetsStorage reports and where downloaded media is
     * kept.
     */
    public void setActiveDownloadAssetsStorage(DownloadAssetsStorageInfo downloadAssetsStorage);

    /**
     * Locates the asset's downloaded file within the active storage.
     */
    public SCRATCHObservable<FileDescriptor> downloadAssetFileDescriptor(DownloadAsset downloadAsset);
}
