package ca.evtara.fiberemote.core.downloadandgo.storage;

import java.io.Serializable;

/**
 * {@link ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageInfo} contains information about a
 * storage where download assets are kept.
 */
public interface DownloadAssetsStorageInfo extends Serializable
{
    /**
     * @return file path for the storage root folder.
     */
    String getBasePath();

    /**
     * @return true if the storage is removable, false otherwise.
     */
    boolean isRemovable();
}
