/*
 * Hands out FakeVideoDownloader instances wrapped in an operation that has already succeeded, for
 * setups where downloads are simulated. The completion-state observable, the delay and the timer
 * factory are fixed at construction and shared by every downloader this factory creates. All of
 * those downloaders therefore finish with the outcome that observable delivers. Only the asset and
 * the storage manager come from each request.
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadState;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.ticore.util.CoreInt;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public final class FakeVideoDownloaderOperationFactory implements VideoDownloaderOperationFactory {
    /**
     * Shared by every downloader created here; each downloader takes its own first value when its
     * completion step runs.
     */
    private final SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState;
    private final CoreInt downloaderCompleteDelayInSec;
    private final SCRATCHTimerFactory timerFactory;

    public FakeVideoDownloaderOperationFactory(SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState,
                                               CoreInt downloaderCompleteDelayInSec,
                                               SCRATCHTimerFactory timerFactory) {
        this.videoDownloaderCompleteState = videoDownloaderCompleteState;
        this.downloaderCompleteDelayInSec = downloaderCompleteDelayInSec;
        this.timerFactory = timerFactory;
    }

    @Override
    public SCRATCHOperation<VideoDownloader> createVideoDownloader(DownloadAsset downloadAsset, DownloadAssetsStorageManager downloadAssetsStorageManager, DownloadAssetCheckOut checkOut, int version, PlaybackNativeDrmHeaderProviderFactory headerProvider, AudioLanguageSelector audioLanguageSelector, boolean useRelativeUrl, CoreString httpCookie, CoreString userAgent, SCRATCHObservable<Boolean> isKeyRequestComplete) {
        // Success is dispatched before the operation is returned, so no asynchronous step lies
        // between the request and the downloader.
        SCRATCHShallowOperation<VideoDownloader> operation = new SCRATCHShallowOperation<>();
        // Only downloadAsset and downloadAssetsStorageManager from the request reach the
        // downloader.
        operation.dispatchSuccess(new FakeVideoDownloader(videoDownloaderCompleteState, downloaderCompleteDelayInSec, timerFactory, downloadAssetsStorageManager, downloadAsset));
        return operation;
    }
}
