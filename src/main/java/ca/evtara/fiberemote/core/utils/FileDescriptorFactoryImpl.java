/*
 * Lays out data files under one base path. Each descriptor pairs a fixed folder with a JSON file
 * name: fixed files use constant names, and per-item files build names from program ids, profile
 * ids, store types or asset ids. Download-asset files choose their folder by checking whether the
 * asset is a recording or a VOD asset, and any other type is rejected. Temporary files are the
 * exception: they come from FileUtils in the system temp directory and ignore the base path.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

public class FileDescriptorFactoryImpl implements FileDescriptorFactory
{
    private static final String EPG_V3_PROGRAM_FOLDER_PATH = "epgv3program";

    private static final String DOWNLOADS_FOLDER_PATH = "downloads";

    private static final String VOD_FAVORITES_FOLDER_PATH = "vodFavorites";

    private static final String RENTALS_FOLDER_PATH = "rentals";

    /**
     * Root shared by every descriptor made here except temporary ones.
     */
    private final String basePath;

    public FileDescriptorFactoryImpl(String basePath)
    {
        this.basePath = basePath;
    }

    @Override
    public FileDescriptor npvrDownloadsFileDescriptor()
    {
        return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH, "recordings.json");
    }

    @Override
    public FileDescriptor vodDownloadsFileDescriptor()
    {
        return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH, "vods.json");
    }

    @Override
    public FileDescriptor activeDownloadAssetsStorageFileDescriptor()
    {
        return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH, "activeDownloadAssetsStorage.json");
    }

    @Override
    public FileDescriptor programDetailFileDescriptor(String programExternalId)
    {
        // An external id "abc" maps to <base>/epgv3program/abc.json; the id becomes the file name
        // as is.
        return new FileDescriptor(basePath, EPG_V3_PROGRAM_FOLDER_PATH, programExternalId + ".json");
    }

    @Override
    public FileDescriptor downloadAssetCheckoutFileDescriptor(DownloadAsset downloadAsset)
    {
        // Checkout files go to downloads/checkout/recordings or downloads/checkout/vods. An asset
        // of any other type throws, and a null asset fails at getClass.
        if (downloadAsset instanceof RecordingAsset) {
            return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH + "/checkout/recordings", downloadAsset.downloadAssetUniqueId() + ".json");
        } else if (downloadAsset instanceof VodAsset) {
            return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH + "/checkout/vods", downloadAsset.downloadAssetUniqueId() + ".json");
        } else {
            throw new RuntimeException("Cannot create download asset check out file descriptor for type : " + downloadAsset.getClass().getName());
        }
    }

    @Override
    public FileDescriptor downloadAssetMetaInfoFileDescriptor(DownloadAsset downloadAsset)
    {
        // Both asset types share downloads/meta, so a recording and a VOD with the same unique id
        // would map to the same file.
        if (downloadAsset instanceof RecordingAsset) {
            return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH + "/meta", downloadAsset.downloadAssetUniqueId() + ".json");
        } else if (downloadAsset instanceof VodAsset) {
            return new FileDescriptor(basePath, DOWNLOADS_FOLDER_PATH + "/meta", downloadAsset.downloadAssetUniqueId() + ".json");
        } else {
            throw new RuntimeException("Cannot create download asset meta info file descriptor for type : " + downloadAsset.getClass().getName());
        }
    }

    @Override
    public FileDescriptor vodFavoritesFileDescriptor(String profileId, String vodId)
    {
        // Profile "p1" and VOD "v9" give vodFavorites/p1_v9.json, one file per profile and VOD
        // pair.
        return new FileDescriptor(basePath, VOD_FAVORITES_FOLDER_PATH, profileId + "_" + vodId + ".json");
    }

    @Override
    public FileDescriptor rentalsFileDescriptor(String profileId, StoreType storeType)
    {
        // Uses the enum constant name, so renaming a StoreType constant changes which file is read
        // for existing rentals.
        return new FileDescriptor(basePath, RENTALS_FOLDER_PATH, profileId + "_" + storeType.name() + ".json");
    }

    @Override
    public FileDescriptor generateNewTempFileDescriptor(String temporaryFileName)
    {
        // Delegates to FileUtils, which creates the file on disk right away; names shorter than
        // three characters throw.
        return FileUtils.createNewTemporaryFileDescriptor(temporaryFileName);
    }

    @Override
    public FileDescriptor integrationTestCrashFileDescriptor()
    {
        return new FileDescriptor(basePath, "integrationTestCrash", "integrationTestCrash.json");
    }
}
