/*
 * Declares where each kind of stored data lives. It returns a FileDescriptor for the recording and
 * VOD download lists, active downloads, program details, per-asset checkout and meta files, and
 * per-profile VOD favorites and rentals. It also returns descriptors for temporary files and an
 * integration-test crash file. Per-item methods take the id or object that names the file.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;

import java.io.Serializable;

public interface FileDescriptorFactory extends Serializable
{
    public FileDescriptor npvrDownloadsFileDescriptor();

    public FileDescriptor vodDownloadsFileDescriptor();

    public FileDescriptor activeDownloadAssetsStorageFileDescriptor();

    public FileDescriptor programDetailFileDescriptor(String programExternalId);

    public FileDescriptor downloadAssetCheckoutFileDescriptor(DownloadAsset downloadAsset);

    public FileDescriptor downloadAssetMetaInfoFileDescriptor(DownloadAsset downloadAsset);

    public FileDescriptor vodFavoritesFileDescriptor(String profileId, String vodId);

    public FileDescriptor rentalsFileDescriptor(String profileId, StoreType storeType);

    public FileDescriptor generateNewTempFileDescriptor(String temporaryFileName);

    public FileDescriptor integrationTestCrashFileDescriptor();
}
