/*
 * Builds video downloaders for download assets as asynchronous operations. When the returned
 * operation runs, it queues a task on the environment's download serial queue. That task checks
 * that the checked-out player config is native and gathers the surround observable, application
 * preferences and Widevine level selector from the current environment. It then completes the
 * operation with a new ExoPlayerVideoDownloader. The same serial queue object is handed to the
 * downloader, so the downloader holds the queue this creation task ran on.
 */
package ca.evtara.fiberemote.download.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory;
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerVideoDownloader;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHBaseOperation;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskPriority;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public class VideoDownloaderOperationFactoryImpl implements VideoDownloaderOperationFactory {
    /**
     * Android context kept for the factory's lifetime and handed to every downloader it creates.
     */
    private final Context context;

    public VideoDownloaderOperationFactoryImpl(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SCRATCHOperation<VideoDownloader> createVideoDownloader(
            final DownloadAsset downloadAsset,
            final DownloadAssetsStorageManager downloadAssetStorageManager,
            final DownloadAssetCheckOut checkOutInfo,
            final int selectedMaxBitrateInKbps,
            final PlaybackNativeDrmHeaderProviderFactory playbackNativeDrmHeaderProviderFactory,
            final AudioLanguageSelector defaultAudioLanguageSelector,
            final boolean useAudioSurround,
            final CoreString title,
            final CoreString description,
            final SCRATCHObservable<Boolean> cancelDownloadObservable) {
        // Both queue arguments are the same synchronous queue instance; the actual construction is
        // moved onto the download serial queue inside internalRun.
        return new SCRATCHBaseOperation<VideoDownloader>(SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance()) {
            @Override
            protected void internalRun() {
                // The queue is fetched once and used both to run the creation task and as the
                // downloader's own queue, so both refer to one serial queue object.
                final SCRATCHDispatchQueue serialDispatchQueue = EnvironmentFactory.currentEnvironment.provideDownloadAndGoDispatchSerialQueue();
                serialDispatchQueue.add(new SCRATCHQueueTask() {
                    @Override
                    public void run() {
                        // The player type comes from the checkout info, not from the asset, so the
                        // server-side player config decides whether creation can go on.
                        PlayerType playerType = checkOutInfo.playerConfig().getPlayerType();
                        // Only native player configs are supported; any other type throws inside
                        // the queued task, so dispatchSuccess below is never reached for it.
                        if (playerType != PlayerType.NATIVE) {
                            throw new UnexpectedEnumValueException(playerType);
                        }

                        EnvironmentFactory.currentEnvironment.provideApplicationPreferences();
                        // Surround state is passed as an observable rather than a snapshot, so the
                        // downloader sees later changes to the setting.
                        SCRATCHObservable<Boolean> surroundEnabledObservable = EnvironmentFactory.currentEnvironment.provideAudioSurroundService().isSurroundEnabled();
                        // The Widevine level selector comes from the platform-specific factory, so
                        // the security level follows the device implementation.
                        WidevineSecurityLevelSelector widevineSecurityLevelSelector = EnvironmentFactory.currentEnvironment.providePlatformSpecificImplementationsFactory().provideWidevineSecurityLevelSelector();
                        ExoPlayerVideoDownloader exoPlayerVideoDownloader = new ExoPlayerVideoDownloader(
                                downloadAsset,
                                checkOutInfo,
                                selectedMaxBitrateInKbps,
                                surroundEnabledObservable,
                                downloadAssetStorageManager,
                                playbackNativeDrmHeaderProviderFactory,
                                EnvironmentFactory.currentEnvironment.provideApplicationPreferences(),
                                serialDispatchQueue,
                                context,
                                widevineSecurityLevelSelector);

                        // This is the only place the operation reports a result; it happens on the
                        // serial queue task, after the downloader has been fully constructed.
                        dispatchSuccess(exoPlayerVideoDownloader);
                    }

                    @NonNull
                    @Override
                    public SCRATCHQueueTaskPriority getPriority() {
                        // Normal priority places this creation task alongside other normal tasks
                        // on the download serial queue.
                        return SCRATCHQueueTaskPriority.NORMAL;
                    }
                });
            }
        };
    }
}
