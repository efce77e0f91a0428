/*
 * Creates video downloaders asynchronously: the one method returns a SCRATCHOperation that yields
 * a VideoDownloader for one asset. It takes the asset's storage manager, check-out data holding a
 * player configuration, a maximum resolution, DRM header and audio language helpers, and title and
 * subtitle. It also takes whether paused downloads may resume and an observable telling whether
 * downloading is allowed.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface VideoDownloaderOperationFactory {
    SCRATCHOperation<VideoDownloader> createVideoDownloader(DownloadAsset downloadAsset, DownloadAssetsStorageManager downloadAssetsStorageManager, DownloadAssetCheckOut downloadAssetCheckOut, int maxResolution, PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory, AudioLanguageSelector audioLanguageSelector, boolean isResumePausedDownloadEnabled, CoreString title, CoreString subtitle, SCRATCHObservable<Boolean> isDownloadAllowedObservable);
}
