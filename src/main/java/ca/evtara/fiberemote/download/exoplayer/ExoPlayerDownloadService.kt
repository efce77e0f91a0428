/*
 * Runs segment downloads through one DownloadManager: each request's segments are cached in a
 * SimpleCache rooted at the folder named by the request id, and each state change goes to the
 * ExoPlayerVideoDownloader registered in a static map under that id. Events for ids with no
 * registration are dropped, so a downloader must register before its events matter. While any
 * download is in the downloading state, progress is polled once a second on the main looper. After
 * the first successful app initialization, the service is injected and resumes downloads each time
 * the background download requirements report true.
 */
package ca.evtara.fiberemote.download.exoplayer

import android.app.Notification
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.DatabaseProvider
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.scheduler.Scheduler
import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerVideoPlayer
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Runs the segment downloads. Each download's id is the data folder of its asset; the segments
 * are cached there, and the state changes go to the video downloader registered for that folder.
 * The service shows no notification of its own: the download foreground service keeps the app
 * alive while downloads run.
 */
@UnstableApi
class ExoPlayerDownloadService : DownloadService(FOREGROUND_NOTIFICATION_ID_NONE) {

    /**
     * Set by injection inside the initialization callback in onCreate and read only after that, so
     * it is never touched before it is set.
     */
    lateinit var backgroundDownloadRequirements: BackgroundDownloadRequirements

    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Posts on the main looper; reportProgress clears every pending post before scheduling
     * another, so at most one polling chain runs.
     */
    private val progressHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val PROGRESS_INTERVAL_IN_MILLIS = 1000L

        // Keyed by the download data folder, which is also the request id, so a request's events
        // reach the downloader registered for its folder.
        private val videoDownloaders = ConcurrentHashMap<String, ExoPlayerVideoDownloader>()
        // One cached thread pool shared by every downloader this service creates; it is handed to
        // each ExoPlayerDashDownloader.
        private val downloaderExecutor = Executors.newCachedThreadPool()
        private var databaseProvider: DatabaseProvider? = null

        /**
         * The base service asks for its manager once and keeps it for every later instance.
         */
        private var sharedDownloadManager: DownloadManager? = null

        @JvmStatic
        fun registerVideoDownloader(downloadDataFolder: String, videoDownloader: ExoPlayerVideoDownloader) {
            // A second registration for the same folder replaces the first; only the latest
            // downloader gets the events.
            videoDownloaders[downloadDataFolder] = videoDownloader
        }

        @JvmStatic
        fun unregisterVideoDownloader(downloadDataFolder: String) {
            // After removal, every event for this folder is ignored, but the download itself keeps
            // running.
            videoDownloaders.remove(downloadDataFolder)
        }

        /**
         * One database holds the index of every download cache.
         */
        @JvmStatic
        @Synchronized
        fun getDatabaseProvider(context: Context): DatabaseProvider =
            databaseProvider ?: StandaloneDatabaseProvider(context.applicationContext).also { databaseProvider = it }
    }

    override fun onCreate() {
        super.onCreate()
        // Downloads left waiting while the app could not stay alive go on once it can again.
        FibeRemoteApplication.getInstance().onInitializationEvent()
            .filter { result -> !result.hasErrors() }
            .first()
            .subscribe(subscriptionManager) { result ->
                result.component.serviceComponentBuilder().build().inject(this)
                // Each true emission resumes downloads; while getDownloadManager has not run yet,
                // the manager is null and nothing happens.
                backgroundDownloadRequirements.isBackgroundDownloadRequirementsReady()
                    .filter(SCRATCHFilters.isTrue())
                    .subscribe(subscriptionManager) { sharedDownloadManager?.resumeDownloads() }
            }
    }

    override fun onDestroy() {
        // Cancels both the initialization subscription and the nested requirements subscription
        // registered on the same manager.
        subscriptionManager.cancel()
        // Drops any pending progress tick, so reportProgress does not run after the service is
        // gone.
        progressHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getDownloadManager(): DownloadManager {
        // Uses the app's own download index, and createDownloader as the factory, so every request
        // gets a downloader built on its own cache.
        val manager = DownloadManager(this, ExoPlayerDownloadIndex()) { request -> createDownloader(request) }
        manager.addListener(DownloadListener())
        // Kept in the companion so the requirements callback and reportProgress can reach the
        // manager.
        sharedDownloadManager = manager
        return manager
    }

    private fun createDownloader(request: DownloadRequest): Downloader {
        val databaseProvider = getDatabaseProvider(this)
        // The request id is used as a filesystem path; with NoOpCacheEvictor nothing is evicted,
        // so the folder keeps every segment until the download is removed.
        val cache = SimpleCache(File(request.id), NoOpCacheEvictor(), databaseProvider)
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(ExoPlayerVideoPlayer.getHttpDataSourceFactory())
        val downloader = ExoPlayerVideoDownloader.ExoPlayerDashDownloader(
            request.toMediaItem(), cacheDataSourceFactory, cache, request.id, databaseProvider, downloaderExecutor
        )
        // The registered downloader gets the new instance before it starts; with no registration
        // the download still runs unobserved.
        videoDownloaders[request.id]?.onDownloaderCreated(downloader)
        return downloader
    }

    /**
     * With no scheduler, the system does not restart downloads when requirements are met; that
     * only happens through the requirements subscription in onCreate.
     */
    override fun getScheduler(): Scheduler? = null

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification =
        throw UnsupportedOperationException("This service runs without a foreground notification")

    /**
     * Reports the progress of the running downloads every second while any is running.
     */
    private fun reportProgress() {
        // Each call restarts the chain, so repeated calls (every downloading change, every resume)
        // do not stack extra ticks.
        progressHandler.removeCallbacksAndMessages(null)
        // With no manager yet, there is nothing to report and no new tick is scheduled.
        val manager = sharedDownloadManager ?: return
        var isDownloading = false
        for (download in manager.currentDownloads) {
            if (download.state == Download.STATE_DOWNLOADING) {
                isDownloading = true
                val percentDownloaded = download.percentDownloaded
                // An unknown percentage is negative and is skipped; a known one is scaled to a
                // fraction, e.g. 42.5 becomes 0.425.
                if (percentDownloaded >= 0) {
                    videoDownloaders[download.request.id]?.onDownloading(percentDownloaded / 100f)
                }
            }
        }
        if (isDownloading) {
            // The chain stops by itself on the first tick that finds no download in progress.
            progressHandler.postDelayed({ reportProgress() }, PROGRESS_INTERVAL_IN_MILLIS)
        }
    }

    private inner class DownloadListener : DownloadManager.Listener {

        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // Changes of downloads whose folder has no registered downloader are ignored.
            val videoDownloader = videoDownloaders[download.request.id] ?: return
            when (download.state) {
                Download.STATE_QUEUED -> videoDownloader.onDownloadQueued()
                // Entering the downloading state has no callback of its own: it starts progress
                // polling, which reports through onDownloading.
                Download.STATE_DOWNLOADING -> reportProgress()
                Download.STATE_COMPLETED -> videoDownloader.onDownloadCompleted()
                Download.STATE_REMOVING -> videoDownloader.onRemoving()
                Download.STATE_RESTARTING -> videoDownloader.onRestarting()
                Download.STATE_STOPPED -> videoDownloader.onStopped(download.stopReason)
                Download.STATE_FAILED -> videoDownloader.onDownloadError(download.failureReason)
            }
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            videoDownloaders[download.request.id]?.onDownloadRemoved()
        }

        override fun onDownloadsPausedChanged(downloadManager: DownloadManager, downloadsPaused: Boolean) {
            // Every current download's downloader hears of the pause or resume, whatever the state
            // of that download.
            for (download in downloadManager.currentDownloads) {
                val videoDownloader = videoDownloaders[download.request.id] ?: continue
                if (downloadsPaused) {
                    videoDownloader.onDownloadServicePaused()
                } else {
                    videoDownloader.onDownloadServiceResumed()
                }
            }
            if (!downloadsPaused) {
                // Resuming restarts progress polling, which had stopped while nothing was
                // downloading.
                reportProgress()
            }
        }
    }
}
