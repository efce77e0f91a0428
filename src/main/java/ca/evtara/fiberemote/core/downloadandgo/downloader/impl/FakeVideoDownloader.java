/*
 * Simulates a video download without fetching any media, so Download-and-Go flows can run against
 * an outcome chosen in configuration. start() publishes INITIALIZING and takes the first file
 * descriptor the storage manager gives for the asset. FileDescriptorConsumer then prepares the
 * download directory, publishes INIT_COMPLETED and READY_TO_DOWNLOAD, and takes the first value of
 * the injected completion-state observable, either at once or after a timer delay.
 * VideoDownloadStateConsumer turns that value into the closing states and ends with DONE. Both
 * consumers write to the state and error subjects created here, and callers read those subjects
 * through state() and error().
 */
package ca.evtara.fiberemote.core.downloadandgo.downloader.impl;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadError;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadState;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAndGoLoggerBuilder;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.io.File;
import java.io.IOException;

public class FakeVideoDownloader implements VideoDownloader {

    private final Logger logger = DownloadAndGoLoggerBuilder.createLogger(FakeVideoDownloader.class);

    /**
     * Decides the outcome: the first value it delivers to a downloader picks an ERROR finish or a
     * successful one.
     */
    private final SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState;
    private final DownloadAsset downloadAsset;
    private final DownloadAssetsStorageManager downloadAssetsStorageManager;
    private final CoreInt downloaderCompleteDelayInSec;
    private final SCRATCHTimerFactory timerFactory;

    FakeVideoDownloader(SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState,
                        CoreInt downloaderCompleteDelayInSec,
                        SCRATCHTimerFactory timerFactory,
                        DownloadAssetsStorageManager downloadAssetsStorageManager,
                        DownloadAsset downloadAsset) {
        this.videoDownloaderCompleteState = videoDownloaderCompleteState;
        this.downloaderCompleteDelayInSec = downloaderCompleteDelayInSec;
        this.timerFactory = timerFactory;
        this.downloadAssetsStorageManager = downloadAssetsStorageManager;
        this.downloadAsset = downloadAsset;
    }

    /**
     * Passed to both consumers, which publish every later transition into it.
     */
    private final SCRATCHBehaviorSubject<VideoDownloadState> state = SCRATCHObservables.behaviorSubject(VideoDownloadState.INITIALIZING);
    /**
     * Has no initial value and only ever receives FakeDownloaderError.sharedInstance(), when the
     * completion observable yields ERROR.
     */
    private final SCRATCHBehaviorSubject<VideoDownloadError> error = SCRATCHObservables.behaviorSubject();
    /**
     * Nothing in this class publishes into it, so observers only ever see the starting 0.0.
     */
    private final SCRATCHBehaviorSubject<Double> downloadProgressionPercentage = SCRATCHObservables.behaviorSubject(0.0d);

    @Override
    public void start() {
        state.notifyEvent(VideoDownloadState.INITIALIZING);
        // Only the first descriptor is used, and the rest of the sequence runs inside
        // FileDescriptorConsumer once it arrives.
        downloadAssetsStorageManager.downloadAssetFileDescriptor(downloadAsset).first().subscribe(new SCRATCHSubscriptionManager(), new FileDescriptorConsumer(state, error, videoDownloaderCompleteState, downloaderCompleteDelayInSec, timerFactory, logger));
    }

    @Override
    public void cancel() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public boolean supportResumePausedDownload() {
        return false;
    }

    @Override
    public SCRATCHObservable<Double> downloadProgressionPercentage() {
        return downloadProgressionPercentage;
    }

    @Override
    public SCRATCHObservable<VideoDownloadState> state() {
        return state;
    }

    @Override
    public SCRATCHObservable<VideoDownloadError> error() {
        return error;
    }


    /**
     * Finishes the fake download from the first completion value: only ERROR is reported as a
     * failure, and every other value ends as a success.
     */
    private static class VideoDownloadStateConsumer implements SCRATCHConsumer<VideoDownloadState> {
        private final SCRATCHBehaviorSubject<VideoDownloadState> state;
        private final SCRATCHBehaviorSubject<VideoDownloadError> error;
        private final Logger logger;

        private VideoDownloadStateConsumer(SCRATCHBehaviorSubject<VideoDownloadState> state, SCRATCHBehaviorSubject<VideoDownloadError> error, Logger logger) {
            this.state = state;
            this.error = error;
            this.logger = logger;
        }

        @Override
        public void accept(VideoDownloadState videoDownloadState) {
            logger.d("Completing fake download with state %s", videoDownloadState);
            // On ERROR the shared error is published first, so error() already holds it when state
            // moves to ERROR and then DONE.
            if (videoDownloadState == VideoDownloadState.ERROR) {
                error.notifyEvent(FakeDownloaderError.sharedInstance());
            } else {
                // notifyEventIfChanged skips a second DOWNLOAD_STARTED when the delayed path has
                // already published one. On the immediate path this is the first DOWNLOAD_STARTED.
                state.notifyEventIfChanged(VideoDownloadState.DOWNLOAD_STARTED);
            }
            // Any value other than DOWNLOAD_COMPLETED and ERROR, for example INITIALIZING, is
            // replaced by DOWNLOAD_COMPLETED on the next line.
            boolean isCompleted = videoDownloadState == VideoDownloadState.DOWNLOAD_COMPLETED || videoDownloadState == VideoDownloadState.ERROR;
            state.notifyEvent(isCompleted ? videoDownloadState : VideoDownloadState.DOWNLOAD_COMPLETED);
            // DONE comes last on every path, after the final state.
            state.notifyEvent(VideoDownloadState.DONE);
        }
    }
    /**
     * Runs once the asset's file descriptor is available. It makes sure the path exists on disk,
     * moves the state through initialization, and then starts completion either now or from a
     * timer.
     */
    private static class FileDescriptorConsumer implements SCRATCHConsumer<FileDescriptor> {
        private final SCRATCHBehaviorSubject<VideoDownloadState> state;
        private final SCRATCHBehaviorSubject<VideoDownloadError> error;
        private final SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState;
        private final SCRATCHTimer timer;
        private final CoreInt downloaderCompleteDelayInSec;
        private final Logger logger;

        private FileDescriptorConsumer(SCRATCHBehaviorSubject<VideoDownloadState> state, SCRATCHBehaviorSubject<VideoDownloadError> error, SCRATCHObservable<VideoDownloadState> videoDownloaderCompleteState, CoreInt downloaderCompleteDelayInSec, SCRATCHTimerFactory timerFactory, Logger logger) {
            this.state = state;
            this.error = error;
            this.videoDownloaderCompleteState = videoDownloaderCompleteState;
            this.downloaderCompleteDelayInSec = downloaderCompleteDelayInSec;
            this.logger = logger;
            this.timer = timerFactory.createNew();
        }

        @Override
        public void accept(FileDescriptor fileDescriptor) {
            String downloadDirectoryPath = fileDescriptor.getGeneratedFilePath();

            File rootDir = new File(downloadDirectoryPath);
            // Setup runs only when the directory is missing. An existing directory is left as it
            // is and gets no placeholder file.
            if (!rootDir.exists()) {
                // A failed mkdirs is only logged. The file is still attempted, and the state still
                // advances.
                if (!rootDir.mkdirs()) {
                    logger.d("Cannot create download directory at: %s", downloadDirectoryPath);
                }
                try {
                    boolean fileWasCreated = new File(downloadDirectoryPath + "/fake_download.json").createNewFile();
                    // createNewFile returns false when the file already exists, and that case is
                    // logged the same way as a failure.
                    if (!fileWasCreated) {
                        logger.d("Cannot create download file at: %s", downloadDirectoryPath);
                    }
                } catch (IOException e) {
                    logger.d(e, "Cannot create download file at: %s - %s", downloadDirectoryPath);
                }
            }

            // Published whether or not the directory or file could be created.
            state.notifyEvent(VideoDownloadState.INIT_COMPLETED);
            state.notifyEvent(VideoDownloadState.READY_TO_DOWNLOAD);

            // Example: a value of 3 publishes DOWNLOAD_STARTED now and schedules completion with 3
            // * 1000 = 3000. A value of 0 or below skips both steps and subscribes immediately.
            if (downloaderCompleteDelayInSec.getValue() > 0) {
                state.notifyEvent(VideoDownloadState.DOWNLOAD_STARTED);
                logger.d("Will complete fake download with delay %s", downloaderCompleteDelayInSec.getValue());
                timer.schedule(new SCRATCHTimerCallback() {
                    @Override
                    public void onTimeCompletion() {
                        subscribeToVideoDownloaderCompleteState();
                    }
                }, downloaderCompleteDelayInSec.getValue() * 1000);
            } else {
                subscribeToVideoDownloaderCompleteState();
            }
        }

        /**
         * Takes only the first value the completion observable delivers after this subscription.
         */
        private void subscribeToVideoDownloaderCompleteState() {
            videoDownloaderCompleteState.first().subscribe(new SCRATCHSubscriptionManager(), new VideoDownloadStateConsumer(state, error, logger));
        }
    }

    /**
     * The error reported for a simulated failure; every failure uses the one shared instance.
     */
    private static final class FakeDownloaderError implements VideoDownloadError {

        private static final VideoDownloadError sharedInstance = new FakeDownloaderError();

        /**
         * Serialization hook: when an instance is deserialized, it resolves back to
         * sharedInstance.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static VideoDownloadError sharedInstance() {
            return sharedInstance;
        }

        @Override
        public int getCode() {
            return 0;
        }

        @Override
        public String getMessage() {
            return "Fake video downloader error";
        }
    }
}
