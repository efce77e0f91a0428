/*
 * Creates the operations the download queue runs: one estimates how many bytes the pending queue
 * still needs, and one refreshes an asset's checkout token and prepares a video downloader. The
 * constructor takes every collaborator and setting once, and each factory method builds a new
 * operation from them on every call. The refresh method picks the recording or VOD operation from
 * the asset's runtime type and passes both the same dependencies and settings. The two kinds
 * therefore differ only in the operation class used.
 */
package ca.evtara.fiberemote.core.downloadandgo.queue.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaDataOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.DownloadAssetQueueOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.operation.DownloadAssetEstimatedQueueSizeInBytesOperation;
import ca.evtara.fiberemote.core.downloadandgo.queue.operation.RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation;
import ca.evtara.fiberemote.core.downloadandgo.queue.operation.RefreshVodAssetCheckOutTokenAndSetupVideoDownloaderOperation;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetMetaInfoStorage;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.Set;

/**
 * Groups operations that have specific usage for download assets queue management.
 */
public class DownloadAssetQueueOperationFactoryImpl implements DownloadAssetQueueOperationFactory
{
    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    /**
     * Only used to supply the asset observable for the size estimate.
     */
    private final DownloadAssetObservableFactory downloadAssetObservableFactory;
    /**
     * Shared by the size estimate and both refresh operations.
     */
    private final DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory;
    private final DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage;
    private final VideoDownloaderOperationFactory videoDownloaderOperationFactory;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory;
    /**
     * Typed as the AudioLanguageSelector interface, even though the constructor requires the
     * concrete AudioLanguageSelectorImpl.
     */
    private final AudioLanguageSelector audioLanguageSelector;
    /**
     * This flag and the three settings below are not read here; they are passed unchanged to
     * whichever refresh operation is built.
     */
    private final CoreBoolean isDebug;
    private final CoreString preferredAudioCodes;
    private final CoreString surroundSoundBlocklistedDevices;
    private final SCRATCHObservable<Boolean> isSurroundSoundEnabled;

    /**
     * Every argument is stored as given, and nothing is validated here.
     */
    public DownloadAssetQueueOperationFactoryImpl(DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                                                  DownloadAssetObservableFactory downloadAssetObservableFactory,
                                                  DownloadAssetMetaDataOperationFactory downloadAssetMetaDataOperationFactory,
                                                  DownloadAssetMetaInfoStorage downloadAssetMetaInfoStorage,
                                                  VideoDownloaderOperationFactory videoDownloaderOperationFactory,
                                                  DownloadAssetsStorageManager downloadAssetsStorageManager,
                                                  PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory,
                                                  AudioLanguageSelectorImpl audioLanguageSelectorImpl,
                                                  CoreBoolean isDebug,
                                                  CoreString preferredAudioCodes,
                                                  CoreString surroundSoundBlocklistedDevices,
                                                  SCRATCHObservable<Boolean> isSurroundSoundEnabled)
    {
        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.downloadAssetObservableFactory = downloadAssetObservableFactory;
        this.downloadAssetMetaDataOperationFactory = downloadAssetMetaDataOperationFactory;
        this.downloadAssetMetaInfoStorage = downloadAssetMetaInfoStorage;
        this.videoDownloaderOperationFactory = videoDownloaderOperationFactory;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.playbackNativeDrmHeaderProviderFactory = playbackNativeDrmHeaderProviderFactory;
        // Stores the concrete selector through its interface type, so no other member of this
        // class depends on the Impl.
        this.audioLanguageSelector = audioLanguageSelectorImpl;
        this.isDebug = isDebug;
        this.preferredAudioCodes = preferredAudioCodes;
        this.surroundSoundBlocklistedDevices = surroundSoundBlocklistedDevices;
        this.isSurroundSoundEnabled = isSurroundSoundEnabled;
    }

    @Override
    public SCRATCHOperation<Long> estimatedQueueSizeInBytesOperation()
    {
        // Only assets whose status is IN_QUEUE or IN_ERROR count toward the estimate, and any
        // other status is left out.
        Set<DownloadAsset.DownloadStatus> downloadStatuses = TiCollectionsUtils.setOf(DownloadAsset.DownloadStatus.IN_QUEUE, DownloadAsset.DownloadStatus.IN_ERROR);

        // Asks for matching assets across all TV accounts, not only one, and passes that
        // observable and the metadata factory to the operation, which computes the estimate when
        // it is run.
        return new DownloadAssetEstimatedQueueSizeInBytesOperation(downloadAssetObservableFactory.downloadAssetsForAllTvAccounts(downloadStatuses), downloadAssetMetaDataOperationFactory);
    }

    @Override
    public SCRATCHOperation<VideoDownloader> refreshCheckOutTokenAndSetupVideoDownloaderOperation(DownloadAsset downloadAsset)
    {
        // RecordingAsset is checked first, so an asset that is both a RecordingAsset and a
        // VodAsset gets the recording operation.
        if (downloadAsset instanceof RecordingAsset)
        {
            // The asset is cast and passed fifth, between the storage manager and the DRM header
            // factory.
            return new RefreshRecordingAssetCheckOutTokenAndSetupVideoDownloaderOperation(downloadAssetMetaDataOperationFactory,
                                                                                          downloadAssetMetaInfoStorage,
                                                                                          videoDownloaderOperationFactory,
                                                                                          downloadAssetsStorageManager,
                                                                                          (RecordingAsset) downloadAsset,
                                                                                          playbackNativeDrmHeaderProviderFactory,
                                                                                          audioLanguageSelector,
                                                                                          isDebug,
                                                                                          preferredAudioCodes,
                                                                                          surroundSoundBlocklistedDevices,
                                                                                          isSurroundSoundEnabled);
        }
        else if (downloadAsset instanceof VodAsset)
        {
            // Same argument list and order as the recording branch, so a setting added to one
            // refresh operation has to be added to both calls here.
            return new RefreshVodAssetCheckOutTokenAndSetupVideoDownloaderOperation(downloadAssetMetaDataOperationFactory,
                                                                                    downloadAssetMetaInfoStorage,
                                                                                    videoDownloaderOperationFactory,
                                                                                    downloadAssetsStorageManager,
                                                                                    (VodAsset) downloadAsset,
                                                                                    playbackNativeDrmHeaderProviderFactory,
                                                                                    audioLanguageSelector,
                                                                                    isDebug,
                                                                                    preferredAudioCodes,
                                                                                    surroundSoundBlocklistedDevices,
                                                                                    isSurroundSoundEnabled);
        }
        else
        {
            // Any other asset type fails here with its simple class name in the message. A null
            // asset fails both instanceof checks, and then getClass() throws NullPointerException
            // instead.
            throw new RuntimeException("No video downloader for " + downloadAsset.getClass().getSimpleName());
        }
    }
}
