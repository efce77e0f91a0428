/*
 * Downloads one asset's DASH stream through the Media3 download service and gets an offline
 * license for it, publishing state, error and progress as behaviour subjects. start finds the
 * asset's folder and registers this instance with ExoPlayerDownloadService under "<folder>/data",
 * the same string later used as the DownloadRequest id. The service then drives the public on*
 * callbacks, and progress reaching 0.80 starts the license fetch through the manifest and
 * cache-backed data source kept by the nested ExoPlayerDashDownloader. A renewal skips the
 * download and rebuilds the license from the files already on disk. Both paths end in one combined
 * subscription that needs a finished download and a non-empty key before it writes the key to the
 * saved config, releases subscriptions and cache, and reports DOWNLOAD_COMPLETED.
 */
package ca.evtara.fiberemote.download.exoplayer

import android.content.Context
import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.StreamKey
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Log
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.dash.DashUtil
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.DashManifestParser
import androidx.media3.exoplayer.dash.offline.DashDownloader
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.HttpMediaDrmCallback
import androidx.media3.exoplayer.drm.OfflineLicenseHelper
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.ParsingLoadable

import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerLogger
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerVideoPlayer
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadError
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloadState
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloader
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetCheckOut
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetsStorageManager
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProviderFactory
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl
import ca.evtara.fiberemote.download.impl.VideoDownloadErrorImpl
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector
import ca.evtara.fiberemote.ticore.util.BindableBoolean

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHPromise
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.event.function.SCRATCHMappers
import com.dralanor.scratch.core.logging.SCRATCHLogLevel
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHError
import com.dralanor.scratch.core.operation.SCRATCHNoContent

import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executor

/**
 * VideoDownloader for ExoPlayer
 *
 * It first obtains a DownloadRequest using DownloadHelper which prepares the download based on
 * the selected tracks. Then the DownloadRequest is sent to ExoPlayerDownloadService which does
 * the actual download.
 *
 * Once the download reaches 80%, OfflineLicenseHelper is used to download the DRM offline key.
 */


class ExoPlayerVideoDownloader(
        val downloadAsset : DownloadAsset,
        private val checkOutInfo: DownloadAssetCheckOut,
        private val maxBitrateKbps : Int,
        isSurroundSoundEnabledObservable: SCRATCHObservable<Boolean>,
        private val downloadAssetsStorageManager: DownloadAssetsStorageManager,
        private val playbackNativeDrmHeaderProviderFactory: PlaybackNativeDrmHeaderProviderFactory,
        private val applicationPreferences: ApplicationPreferences,
        private val serialQueue : SCRATCHDispatchQueue,
        val context : Context,
        private val widevineSecurityLevelSelector: WidevineSecurityLevelSelector) : VideoDownloader {

    companion object;

    private val logger: Logger = LoggerFactory
            .withName(ExoPlayerVideoDownloader::class.java)
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
            .build()

    /**
     * Has no initial value, so subscribers get nothing until the first setState. setState only
     * emits when the state differs from the last one.
     */
    private val downloadState : SCRATCHBehaviorSubject<VideoDownloadState> = SCRATCHObservables.behaviorSubject()
    /**
     * Holds a fraction from 0.0 to 1.0, not a percent: completion reports 1.0 and the license
     * fetch starts at 0.80. The last value is what handleProgressionPercentage compares against.
     */
    private val progressionPercentage: SCRATCHBehaviorSubject<Double> = SCRATCHObservables.behaviorSubject(0.0)
    private val downloadError: SCRATCHBehaviorSubject<VideoDownloadError> = SCRATCHObservables.behaviorSubject()
    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Empty until start's descriptor promise resolves. startDownload and startRenewingLicense run
     * only after that, so they always see the real path.
     */
    private var downloadFolder : String = ""
    /**
     * "<downloadFolder>/data" serves as the service registration key, the DownloadRequest id and
     * the unregister key in release. All three uses must stay equal for service callbacks to reach
     * this instance.
     */
    private var downloadDataFolder : String = ""
    private var selectedVideoBitrate : Int? = null
    /**
     * Set only by cancel. onRemoving checks it to log removals that this instance did not ask for.
     */
    private var isCancelled = false

    /**
     * Set by onDownloaderCreated. While it is null, findFormatWithPsshUsingDownloader returns
     * null, so a license fetch attempted before the service creates the downloader is rejected.
     */
    private var dashDownloader : ExoPlayerDashDownloader? = null
    /**
     * Built in onPrepared for a new download or loaded from disk when renewing. The completion
     * handler throws if neither path has set it.
     */
    private var downloadFileHelper: ExoPlayerDownloadFileManager.DownloadFileHelper? = null
    /**
     * Null until onPrepared. cancel uses it to choose between asking the service to remove the
     * download and only changing state.
     */
    private var downloadRequest : DownloadRequest? = null
    /**
     * One of the two inputs to the completion check in start. The renewal path sets it to true at
     * once because nothing is downloaded.
     */
    private val isDownloadCompleted = SCRATCHObservables.behaviorSubject(false)
    /**
     * The other completion input. An empty array means "no key yet", and fetchDrmOfflineKey and
     * onRestarting reset it to empty so an old key cannot complete a new attempt.
     */
    private val offlineDrmKey = SCRATCHObservables.behaviorSubject<ByteArray>(byteArrayOf())

    /**
     * Mirrors the surround-sound observable given to the constructor. It is read only when the
     * audio track is chosen.
     */
    private val isSurroundSoundEnabled = BindableBoolean(false)

    /**
     * Log.setLogger is static, so every instance routes all Media3 logging in the process through
     * the shared logger and refreshes its settings.
     */
    init {
        // set Exoplayer debug log
        Log.setLogger(ExoPlayerLogger.sharedInstance)
        ExoPlayerLogger.sharedInstance.refreshSettings()

        logger.d("init %s", checkOutInfo.playerConfig().toString())
        // The binding belongs to subscriptionManager, so release stops it along with the
        // completion subscription and the cache release hook.
        isSurroundSoundEnabled.bindTo(isSurroundSoundEnabledObservable, subscriptionManager)
    }

    override fun state(): SCRATCHObservable<VideoDownloadState> {
        return downloadState
    }

    override fun error(): SCRATCHObservable<VideoDownloadError> {
        return downloadError
    }

    override fun downloadProgressionPercentage(): SCRATCHObservable<Double> {
        return progressionPercentage
    }

    /**
     * Sets INITIALIZING, then resolves the folder and branches on the asset status. It also arms
     * the completion subscription that both branches finish through. Both chains run on
     * serialQueue.
     */
    override fun start() {
        logger.d("start() %s", checkOutInfo.playerConfig())

        val startStartedTime = System.currentTimeMillis()

        setState(VideoDownloadState.INITIALIZING)

        downloadAssetsStorageManager
                .downloadAssetFileDescriptor(downloadAsset)
                .observeOn(serialQueue)
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn { assetFileDescriptor ->
                    downloadFolder = assetFileDescriptor.generatedFilePath
                    downloadDataFolder = "${downloadFolder}/data"
                    // Registration happens before any request is queued, so the service already
                    // knows the id when its first callback for this download arrives.
                    ExoPlayerDownloadService.registerVideoDownloader(downloadDataFolder, this@ExoPlayerVideoDownloader)

                    // The status is read once, from its first value. RENEWING_LICENSE selects the
                    // license-only path, and every other status starts a full download.
                    downloadAsset.status().map(SCRATCHMappers.isEqualTo(DownloadAsset.DownloadStatus.RENEWING_LICENSE))
                            .convert(SCRATCHPromise.fromFirst())
                }
                .onSuccess { isRenewingLicense ->
                    if (isRenewingLicense) {
                        startRenewingLicense()
                    } else {
                        startDownload()
                    }
                }
                .onError { error ->
                    logger.e("error getting fileDescriptor %s", error)
                    // A descriptor failure goes through notifyError, which sets ERROR, releases
                    // and cancels. No request exists yet, so cancel only logs.
                    notifyError(VideoDownloadErrorImpl(-1, "Error getting assetFileDescriptor $error"))
                }

        // Emits each time either subject changes and ignores every combination until both
        // conditions hold. Because release cancels subscriptionManager, which owns this
        // subscription, the body runs to completion at most once.
        SCRATCHObservableCombineLatest.Builder()
            .append(isDownloadCompleted)
            .append(offlineDrmKey)
            .buildEx()
            .observeOn(serialQueue)
            .subscribe(subscriptionManager) { values ->
                val isCompleted = values.from(isDownloadCompleted)
                val drmKey = values.from(offlineDrmKey)

                // The download must be completed and the DRM key available before moving forward
                if (isCompleted && drmKey.isNotEmpty()) {
                    // The local copy is non-null, which makes the assignment and the save that
                    // follow safe to call.
                    val downloadFileHelper = downloadFileHelper
                    ?: throw NullPointerException("downloadFileHelper should have been initialized")
                    // The key goes into the helper before saveFile so the written config carries
                    // it. When renewing, this replaces the old key id that renewLicense read and
                    // released.
                    downloadFileHelper.drmKeyId = drmKey
                    downloadFileHelper.saveFile()
                    logger.d("Download done in %d ms", System.currentTimeMillis() - startStartedTime)
                    // Release unregisters from the service, releases the downloader cache and ends
                    // this subscription before listeners see DOWNLOAD_COMPLETED.
                    release()
                    setState(VideoDownloadState.DOWNLOAD_COMPLETED)
                }
            }
    }


    /**
     * Returns an already resolved promise while preparation is still in flight. Later outcomes
     * reach the caller only through state changes or notifyError, not through this promise.
     */
    private fun startDownload(): SCRATCHPromise<SCRATCHNoContent> {
        logger.d("startDownload path %s", downloadFolder)
        val streamingUri = Uri.parse(checkOutInfo.playerConfig().streamingUrl)
        val mediaItem = MediaItem.Builder().setUri(streamingUri).setMimeType(MimeTypes.APPLICATION_MPD).build()
        setState(VideoDownloadState.INIT_COMPLETED)

        // Track selection parameters capped at the maximum video bitrate
        val httpDataSourceFactory = ExoPlayerVideoPlayer.getHttpDataSourceFactory()
        // The cap is kilobits times 1024: 4000 kbps gives 4,096,000 bps. selectTrackToDownload
        // clears the selections these parameters produce and applies the same cap itself.
        val trackSelector = DefaultTrackSelector.Parameters.Builder(context)
                .setMaxVideoBitrate(maxBitrateKbps * 1024)
                .setForceHighestSupportedBitrate(true)
                .setExceedVideoConstraintsIfNecessary(false)
                .build()
        val downloadHelper = DownloadHelper.forMediaItem(mediaItem,
                trackSelector,
                DefaultRenderersFactory(context),
                httpDataSourceFactory)
        // prepare loads the manifest through the HTTP data source factory and reports back through
        // exactly one of the two callbacks below.
        downloadHelper.prepare(object : DownloadHelper.Callback {
            override fun onPrepared(helper: DownloadHelper) {
                logger.d("DownloadService.sendAddDownload")
                // The id is downloadDataFolder, the key used to register with the service, and the
                // stream keys come from the custom per-period selection.
                val request = DownloadRequest.Builder(downloadDataFolder, streamingUri).setMimeType(MimeTypes.APPLICATION_MPD).setStreamKeys(selectTrackToDownload(helper)).build()
                downloadRequest = request
                // The config keeps the chosen stream keys. The file helper writes it next to the
                // DRM key once the download completes.
                val exoPlayerDownloadConfig = ExoPlayerDownloadConfig(null, downloadRequest?.streamKeys)
                downloadFileHelper = ExoPlayerDownloadFileManager.DownloadFileHelperExo(logger, downloadFolder, exoPlayerDownloadConfig)

                val dataFolder = File(downloadDataFolder)
                // A failure to create the directory is only logged, and the request is still sent.
                if (!dataFolder.exists() && !dataFolder.mkdirs()) {
                    logger.e("Error creating download directory at: %s", downloadFolder)
                }

                // Passing false asks the service to take the request without starting in the
                // foreground.
                DownloadService.sendAddDownload(context, ExoPlayerDownloadService::class.java, request, false)
                // Emits directly instead of through setState, so the event fires even if the state
                // is already DOWNLOAD_STARTED and no state log line is written.
                downloadState.notifyEvent(VideoDownloadState.DOWNLOAD_STARTED)
            }

            // Manifest or preparation failures become a download error with code -1.
            override fun onPrepareError(helper: DownloadHelper, e: IOException) {
                notifyError(VideoDownloadErrorImpl(-1, "prepare error: $e"))
            }
        })
        return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
    }


    /**
     * For each period, collects every audio track, keeps one video track per video group and keeps
     * all tracks of any other type. It then adds the single best audio track, replaces the
     * helper's selections with these overrides and reads back the stream keys the helper derives
     * for all periods.
     */
    private fun selectTrackToDownload(helper: DownloadHelper) : ArrayList<StreamKey> {
        for (periodIndex in 0 until helper.periodCount) {
            val trackGroups = helper.getTrackGroups(periodIndex)
            val tracksAudiosEntries = mutableListOf<TrackEntry>()
            // Each chosen group with the indexes of its tracks to download
            val trackSelectionArray = arrayListOf<Pair<TrackGroup, IntArray>>()

            for (groupIndex in 0 until trackGroups.length) {
                val trackGroup = trackGroups[groupIndex]

                when (trackGroup.type) {
                    C.TRACK_TYPE_AUDIO -> {
                        for (trackIndex in 0 until trackGroup.length) {
                            // Audio tracks from all groups go into one candidate list so that one
                            // track is picked across groups instead of one per group.
                            tracksAudiosEntries.add(TrackEntry(trackGroup, groupIndex, trackIndex, trackGroup.getFormat(trackIndex)))
                        }
                    }
                    C.TRACK_TYPE_VIDEO -> {
                        val selectedTrackIndex = selectVideoTrack(trackGroup, maxBitrateKbps * 1024)
                        if (selectedTrackIndex != null) {
                            trackSelectionArray.add(Pair(trackGroup, intArrayOf(selectedTrackIndex)))
                            // Only the last selected video group, in the last period that has one,
                            // decides this value.
                            selectedVideoBitrate = trackGroup.getFormat(selectedTrackIndex).bitrate
                        }
                    } else -> {
                        val indexes = IntArray(trackGroup.length) { it }
                        trackSelectionArray.add(Pair(trackGroup, indexes))
                    }
                }
            }

            // pick the best audio to download based on configuration priority list
            val bestAudio = selectBestAudioTrack(tracksAudiosEntries)
            // A null result means no audio track matched the codec list, and the period is
            // downloaded without audio.
            if (bestAudio != null) {
                trackSelectionArray.add(Pair(bestAudio.trackGroup, intArrayOf(bestAudio.trackIndex)))
            }

            // The selections replace the helper's own for this period. Each group is selected on
            // the renderer it is mapped to, and the helper turns the selections of all periods
            // into stream keys.
            helper.clearTrackSelections(periodIndex)
            // Indexes in mappedTrackInfo are per renderer and differ from indexes in trackGroups,
            // so each group's index is looked up again for every renderer.
            val mappedTrackInfo = helper.getMappedTrackInfo(periodIndex)
            for ((trackGroup, indexes) in trackSelectionArray) {
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val groupIndex = mappedTrackInfo.getTrackGroups(rendererIndex).indexOf(trackGroup)
                    if (groupIndex != C.INDEX_UNSET) {
                        helper.addTrackSelectionForSingleRenderer(periodIndex, rendererIndex,
                                DownloadHelper.getDefaultTrackSelectorParameters(context),
                                listOf(DefaultTrackSelector.SelectionOverride(groupIndex, *indexes)))
                        // Each group is selected on the first renderer that maps it and is never
                        // added twice.
                        break
                    }
                }
            }
        }
        // Only the stream keys are taken from this temporary request. The real request is built in
        // onPrepared with its own id.
        return ArrayList(helper.getDownloadRequest(null).streamKeys)
    }

    /**
     * Returns the index of the preferred track, or null for an empty group. Tracks strictly under
     * the cap beat tracks at or above it. Under the cap the highest bitrate wins, and above it the
     * lowest wins. With a cap of 5,120,000 and tracks of 3M, 4.5M and 6M, 4.5M is chosen; with 6M
     * and 8M alone, 6M is chosen.
     */
    private fun selectVideoTrack(group: TrackGroup, maxBitrateBps: Int) : Int? {
        return (0 until group.length)
                .map { index -> index to group.getFormat(index).bitrate }
                .maxWithOrNull( Comparator{ l, r ->
                    val lIsBelowMaxBitrate = l.second < maxBitrateBps
                    val rIsBelowMaxBitrate = r.second < maxBitrateBps

                    when {
                        // if one format is below max bitrate and the other above {max bitrate} pick the one below max bitrate
                        lIsBelowMaxBitrate != rIsBelowMaxBitrate -> if(lIsBelowMaxBitrate) 1 else -1

                        // Both are below max bitrate, pick the highest bitrate video as possible
                        lIsBelowMaxBitrate -> if (l.second <= r.second) -1 else 1

                        // Both are above max bitrate, pick the lowest video possible
                        else -> if (l.second >= r.second) -1 else 1
                    }
                })?.first
    }

    private fun selectBestAudioTrack(tracks: MutableList<TrackEntry>): TrackEntry? {
        // Surround codecs are allowed only when both the bound observable and the application
        // preference are true. Otherwise the stereo priority list applies.
        val grantAccessToSurroundSound = isSurroundSoundEnabled.value && applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_ANDROID_ALLOW_SURROUND)

        val audioCodecPreferenceList = if (grantAccessToSurroundSound) {
            applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_SURROUND)
        } else {
            applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_STEREO)
        }

        val audioLanguageSelector = AudioLanguageSelectorImpl(applicationPreferences)
        val preferredLanguages = tracks.map { it.format.language }
        // The selector receives every candidate's language, duplicates included, and may return
        // null.
        val selectedLanguage = audioLanguageSelector.audioLanguageToSelect(preferredLanguages)

        // Tracks whose codec is missing from the list are dropped. The maximum first prefers the
        // chosen language and then the codec that comes earliest in the list, because of the
        // descending index. With list [ac3, aac] and candidates en/aac and en/ac3 for "en", en/ac3
        // wins. A track in the right language always beats one with a better codec in another
        // language.
        return tracks.filter {
            audioCodecPreferenceList.contains(it.format.sampleMimeType)
        }.maxWithOrNull(compareBy { track: TrackEntry ->
            track.format.language == (selectedLanguage ?: "")
        }.thenByDescending {
            audioCodecPreferenceList.indexOf(it.format.sampleMimeType)
        })
    }

    private fun release()  {
        // Cancelling the manager stops the surround binding and the completion subscription, and
        // runs the cache release registered in onDownloaderCreated.
        subscriptionManager.cancel()
        logger.d("release")
        // After unregistering, the service no longer routes this id's callbacks here, so later
        // service events do not change this instance's state.
        ExoPlayerDownloadService.unregisterVideoDownloader(downloadDataFolder)
    }

    // ------------------------- RENEW LICENSE -------------------------
    private fun startRenewingLicense() {
        logger.d("renewLicense, path $downloadFolder")
        // start already set INITIALIZING, and setState drops repeated states, so this normally
        // emits nothing.
        setState(VideoDownloadState.INITIALIZING)
        // Rebuilds the helper from the config saved by an earlier download. Without it there is no
        // stream information or previous key to work from.
        val fileHelper = ExoPlayerDownloadFileManager.createDownloadFileHelper(downloadFolder, logger)
        if (fileHelper == null) {
            this.notifyError(VideoDownloadErrorImpl(-1, "Didn't found download config file on disk"))
            return
        } else {
            downloadFileHelper = fileHelper
        }
        logger.d("Config file found, downloaded with ${fileHelper.getPlayerName()}")

        // Renew license does not need to wait for the download to finish
        isDownloadCompleted.notifyEvent(true)
        // isDownloadCompleted is already true at this point, so the license below is the only
        // thing left before completion.
        setState(VideoDownloadState.INIT_COMPLETED)

        this.obtainOfflineLicenseHelper()
                .onSuccessReturn { offlineLicenseHelper : OfflineLicenseHelper ->
                    try {
                        // Runs on serialQueue. Errors are turned into a rejected promise so that
                        // the onError below reports them.
                        val offlineLicenseArray = renewLicense(offlineLicenseHelper)
                        logger.d("successfully renewed DrmOfflineKey")
                        offlineDrmKey.notifyEvent(offlineLicenseArray)
                        SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
                    } catch (e: DrmSession.DrmSessionException) {
                        SCRATCHPromise.rejected(SCRATCHError(-1, "DrmSessionException ($e)"))
                    } catch (e: IOException) {
                        SCRATCHPromise.rejected(SCRATCHError(-1, "IOException ($e)"))
                    } finally {
                        // The helper is released whether or not a license was obtained.
                        offlineLicenseHelper.release()
                    }
                }
                .onError { error -> notifyError(VideoDownloadErrorImpl(-1, "renew Drm OfflineKey error " + error.message)) }
    }

    /**
     * Download a new License instead of renewing the file
     */
    private fun renewLicense(licensee: OfflineLicenseHelper) : ByteArray {
        logger.d("Downloading a new license instead of renewing")
        // The format comes from the downloaded files, not from a live downloader, because no
        // download runs during a renewal.
        val format = findFormatWithPsshUsingDownloadFolder()
        val offlineLicense = licensee.downloadLicense(format)

        // Release the previously stored license
        downloadFileHelper?.drmKeyId?.let { drmKey ->
            try {
                // Release failures are only logged. The renewal still returns the new license.
                licensee.releaseLicense(drmKey)
            } catch (exception: DrmSession.DrmSessionException) {
                logger.d("Exception while trying to release previous license : $exception")
            }
        }

        logger.d("renewLicense OK")
        return offlineLicense
    }

    // ------------------------- FETCH LICENSE -------------------------
    /**
     * Fetch a new License when the download is close to the end
     */
    private fun fetchDrmOfflineKey() {
        logger.d("fetchDrmOfflineKey")
        // Clears any earlier key first, so the completion check waits for this fetch rather than
        // reusing a stale key.
        offlineDrmKey.notifyEvent(byteArrayOf())
        // A missing downloader, manifest or PSSH, or a released cache, rejects here and ends in
        // notifyError.
        this.findFormatPromise().onSuccessReturn { format ->
            this.obtainOfflineLicenseHelper()
                    .onSuccessReturn { offlineLicenseHelper : OfflineLicenseHelper ->
                        try {
                            // Only DrmSessionException is turned into a rejection here. The helper
                            // is released in finally either way.
                            val offlineLicenseArray = offlineLicenseHelper.downloadLicense(format)
                            logger.d("successfully fetched DrmOfflineKey")
                            offlineDrmKey.notifyEvent(offlineLicenseArray)
                            SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance())
                        } catch (e: DrmSession.DrmSessionException) {
                            SCRATCHPromise.rejected(SCRATCHError(-1, "DrmSessionException ($e)"))
                        } finally {
                            offlineLicenseHelper.release()
                        }
                    }
        }.onError { error -> this.notifyError(VideoDownloadErrorImpl(-1, "fetchDrmOfflineKey error " + error.message)) }
    }

    private fun obtainOfflineLicenseHelper(): SCRATCHPromise<OfflineLicenseHelper> {
        // The play token is wrapped as a single-value observable so the header provider can build
        // the license request headers from it.
        val tokenObservable = SCRATCHObservables.just(checkOutInfo.playerConfig().playToken)
        // Only the first header map is used. The helper is built on serialQueue.
        return this.playbackNativeDrmHeaderProviderFactory.newPlaybackNativeDrmHeaderProvider(tokenObservable)
                .httpHeaders()
                .observeOn(serialQueue)
                .convert(SCRATCHPromise.fromFirst())
                .onSuccessReturn { this.createOfflineLicenseHelper(it) }
    }

    private fun createOfflineLicenseHelper(httpDrmHeaders: Map<String, String>): SCRATCHPromise<OfflineLicenseHelper> {
        // The true flag forces the configured license URL over any URL carried by the content.
        val drmCallback = HttpMediaDrmCallback(
                checkOutInfo.playerConfig().licenseUrl,
                true,
                ExoPlayerVideoPlayer.getHttpDataSourceFactory())

        // Every header is sent with each key request over HTTP. The same map is also passed below
        // as key request parameters to the DRM session manager.
        for (headers in httpDrmHeaders.entries) {
            drmCallback.setKeyRequestProperty(headers.key, headers.value)
        }

        return SCRATCHPromise.resolved(OfflineLicenseHelper(
                DefaultDrmSessionManager.Builder()
                        .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID) { uuid: UUID ->
                            val frameworkMediaDrm = FrameworkMediaDrm.newInstance(uuid)
                            // Read on each DRM creation, so a level forced to software earlier
                            // applies here too.
                            val securityLevel = widevineSecurityLevelSelector.securityLevel().value
                            try {
                                logger.d("securityLevel $securityLevel")
                                // An unsupported level makes setPropertyString throw
                                // IllegalArgumentException.
                                frameworkMediaDrm.setPropertyString("securityLevel", securityLevel)
                            } catch (e: IllegalArgumentException) {
                                // A failure at the software level itself is rethrown, since no
                                // lower level is left to try.
                                if (securityLevel == WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE.value) {
                                    throw e
                                } else {
                                    // Fallback to the software security level
                                    widevineSecurityLevelSelector.forceSoftwareSecurityLevel(true)
                                    // forceSoftwareSecurityLevel changes the shared selector, so
                                    // after a fallback the selector reports the software level to
                                    // every later reader, not just this call.
                                    frameworkMediaDrm.setPropertyString("securityLevel", widevineSecurityLevelSelector.securityLevel().value)
                                }
                            }
                            // The configured MediaDrm is returned to the session manager, which
                            // uses it for every license operation of this helper.
                            frameworkMediaDrm
                        }
                        .setKeyRequestParameters(httpDrmHeaders)
                        .build(drmCallback),
                DrmSessionEventListener.EventDispatcher()))
    }

    // ------------------------- FETCH LICENSE - FIND FORMAT PSSH -------------------------
    private fun findFormatPromise(): SCRATCHPromise<Format> {
        // Adapts the nullable lookup to a promise: null becomes a rejection with code -1.
        val format = findFormatWithPsshUsingDownloader()
        return if (format != null) {
            SCRATCHPromise.resolved(format)
        } else {
            SCRATCHPromise.rejected(SCRATCHError(-1, "Fetch key error: can't find format"))
        }
    }

    /**
     * Find a format with the right PSSH to fetch an license
     * @return the format with the PSSH info, null otherwise
     */
    private fun findFormatWithPsshUsingDownloader() : Format? {
        logger.d("findFormat using downloader")
        // Each of these is null until the service has created the downloader and it has parsed the
        // manifest. Any null makes the lookup return null.
        val dashDownloader = dashDownloader ?: return null
        val dataSource = dashDownloader.getDataSource() ?: return null
        val manifest = dashDownloader.getManifest() ?: return null

        // Cache must not be released while we are looking for PSSH INFO
        synchronized(dashDownloader.downloadCache)  {
            // Holding the cache lock, the same one releaseCache takes, keeps the cache from being
            // released during sample loading. The flag catches a release that happened before the
            // lock was taken.
            if (dashDownloader.cacheIsReleased) return null
            return findFormatWithManifest(manifest, dataSource)
        }
    }

    /**
     * Find a format with the right PSSH to fetch an license
     * @return the format with the PSSH info, null otherwise
     */
    private fun findFormatWithManifest(manifest: DashManifest, source: DataSource) : Format? {
        // Walks every representation of every adaptation set in every period and returns the first
        // format whose first scheme data has a payload. When none has one, it returns null.
        for (periodIndex in 0 until manifest.periodCount) {
            val period = manifest.getPeriod(periodIndex)
            for (adaptationIndex in period.adaptationSets.indices) {
                val set = period.adaptationSets[adaptationIndex]
                for (representationIndex in set.representations.indices) {
                    val representation = set.representations[representationIndex]
                    val format = representation.format

                    // Check format for pssh
                    if (isFormatContainingPssh(format)) {
                        // The manifest's own protection data is tried first. Otherwise the sample
                        // format is loaded from the representation through the data source, which
                        // can read media. A representation that throws NullPointerException or
                        // IOException there is skipped.
                        return representation.format
                    }

                    // Check the sample format loaded from the representation for pssh
                    try {
                        // A null sample format moves on to the next representation instead of
                        // failing the search.
                        val manifestFormat = DashUtil.loadSampleFormat(source, set.type, representation) ?: continue
                        if (isFormatContainingPssh(manifestFormat)) {
                            return manifestFormat
                        }
                    } catch (e : NullPointerException) {
                        // Both caught exceptions only skip the current representation. Other
                        // exceptions propagate to the caller.
                        continue
                    } catch (e : IOException) {
                        continue
                    }
                }
            }
        }
        return null
    }

    /**
     * Find a format with the right PSSH to fetch an license
     * @return the format with the PSSH info or throw
     */
    private fun findFormatWithPsshUsingDownloadFolder() : Format {
        logger.d("findFormat using download folder")

        // Called only on the renewal path, after startRenewingLicense has set the helper.
        val inDownloadFileHelper = downloadFileHelper ?: throw NullPointerException("downloadFileHelper should have been initialized")
        val subscriptionManager = SCRATCHSubscriptionManager()

        try {
            // The helper's factory may subscribe through this local manager. The finally block
            // cancels it even when loading throws.
            val filesDataSource = inDownloadFileHelper.getDataSourceFactory(subscriptionManager, context).createDataSource()
            // The manifest is requested at the original streaming URL through the helper's data
            // source, which is the source the files were downloaded for.
            val manifest = DashUtil.loadManifest(filesDataSource, Uri.parse(checkOutInfo.playerConfig().streamingUrl))
            // No match throws IOException, which the renewal path turns into a rejected promise.
            return findFormatWithManifest(manifest, filesDataSource) ?: throw IOException("Can't find format in download folder")
        } finally {
            subscriptionManager.cancel()
        }
    }

    private fun isFormatContainingPssh(format: Format) : Boolean {
        // Only the first scheme data is checked. A format with no DRM data or no schemes counts as
        // having no PSSH.
        val drmInitData = format.drmInitData ?: return false
        return if (drmInitData.schemeDataCount > 0) {
            drmInitData[0].hasData()
        } else {
            false
        }
    }

    // ------------------------- CLASS IMPL -------------------------
    private fun notifyError(videoDownloadError: VideoDownloadError) {
        // The order is: state ERROR, then the error event, then release so callbacks stop, then
        // cancel. Because the state is already ERROR, cancel does not overwrite it with
        // DOWNLOAD_CANCELLED.
        setState(VideoDownloadState.ERROR)
        downloadError.notifyEvent(videoDownloadError)
        release()
        logger.e("Error: %s", videoDownloadError.toString())
        cancel()
    }

    private fun setState(videoDownloadState: VideoDownloadState) {
        logger.d("setState() called with: state = [%s]", videoDownloadState)
        // Repeated states are dropped by notifyEventIfChanged, but every call is still logged.
        downloadState.notifyEventIfChanged(videoDownloadState)
    }

    override fun supportResumePausedDownload(): Boolean {
        return true
    }

    override fun stop() {
        logger.d("stop")
        // This pauses every download held by the service, not only this asset's. The state changes
        // when onDownloadServicePaused arrives.
        DownloadService.sendPauseDownloads(context, ExoPlayerDownloadService::class.java, false)
    }

    /**
     * Resumes every download of the service. onDownloadServiceResumed reports the state change.
     */
    override fun resume() {
        logger.d("resume")
        DownloadService.sendResumeDownloads(context, ExoPlayerDownloadService::class.java, false)
    }

    /**
     * With a queued request, asks the service to remove it and leaves the state to
     * onDownloadRemoved. Without one, sets DOWNLOAD_CANCELLED directly unless the state is already
     * ERROR.
     */
    override fun cancel() {
        isCancelled = true
        downloadRequest?.let { downloadRequest ->
            if (downloadRequest.id.isNotEmpty()) {
                logger.d("Cancelling download %s", downloadRequest.id)
                DownloadService.sendRemoveDownload(context,
                        ExoPlayerDownloadService::class.java,
                        downloadRequest.id,
                        false)
                return
            }
        }

        logger.e("Trying to cancel download, but request is still null")
        if (downloadState.lastResult != VideoDownloadState.ERROR) {
            setState(VideoDownloadState.DOWNLOAD_CANCELLED)
        }
    }

    // DOWNLOAD STATE CALLBACKS FROM DOWNLOAD SERVICE
    fun onDownloadQueued() {
        logger.d("onDownloadQueued")
        // Called by the service once it has queued this request.
        setState(VideoDownloadState.READY_TO_DOWNLOAD)
    }

    fun onDownloaderCreated(downloader : ExoPlayerDashDownloader) {
        logger.d("onDownloaderCreated: %s", downloader)
        // Keeps the downloader for the PSSH lookup and registers its cache release in
        // subscriptionManager, so release also frees the cache.
        dashDownloader = downloader
        subscriptionManager.add(SCRATCHCancelable { downloader.releaseCache() })
    }

    fun onDownloadServicePaused() {
        logger.d("onDownloadServicePaused")
        // Both this and onStopped map to DOWNLOAD_STOPPED.
        setState(VideoDownloadState.DOWNLOAD_STOPPED)
    }

    fun onDownloadServiceResumed() {
        logger.d("onDownloadServiceResumed")
        // A resume after completion leaves DOWNLOAD_COMPLETED in place instead of moving back to
        // DOWNLOAD_STARTED.
        if (downloadState.lastResult != VideoDownloadState.DOWNLOAD_COMPLETED) {
            setState(VideoDownloadState.DOWNLOAD_STARTED)
        }
    }

    fun onDownloading(downloadPercentage : Float) {
        logger.d("onDownloading progress: %f", downloadPercentage)
        handleProgressionPercentage(downloadPercentage)
        // Called for every progress report. setState drops the repeats, so only the first report
        // emits DOWNLOAD_STARTED.
        setState(VideoDownloadState.DOWNLOAD_STARTED)
    }

    private fun handleProgressionPercentage(downloadPercentage : Float) {
        // Fires only when progress crosses the threshold. From 0.75 to 0.82 it fetches; from 0.82
        // to 0.90 it does not. If no report came before completion, the 1.0 sent there triggers
        // it.
        if (progressionPercentage.lastResult < 0.80 && downloadPercentage >= 0.80) fetchDrmOfflineKey()
        progressionPercentage.notifyEventIfChanged(downloadPercentage.toDouble())
    }

    fun onRestarting() {
        logger.d("onRestarting")
        // clean states
        progressionPercentage.notifyEventIfChanged(0.0)
        // Resetting progress to 0.0 lets the 0.80 crossing trigger a new fetch, and clearing the
        // key stops an earlier key from completing the restarted download.
        offlineDrmKey.notifyEvent(byteArrayOf())
        setState(VideoDownloadState.READY_TO_DOWNLOAD)
    }

    fun onDownloadCompleted() {
        logger.d("onDownloadCompleted")
        // Sends 1.0 first, so a download that never reported 0.80 still starts its license fetch
        // before being marked complete.
        handleProgressionPercentage(1.0F)
        // Completion takes effect only once a non-empty key is also present, which the
        // subscription in start checks.
        isDownloadCompleted.notifyEvent(true)
    }

    fun onRemoving() {
        logger.d("onRemoving")
        // Removal normally follows cancel. Otherwise it is only logged, and the state is still set
        // in onDownloadRemoved.
        if (!isCancelled) {
            logger.e("onRemoving() but is not cancelled. Not supposed to happen")
        }
    }

    fun onDownloadRemoved() {
        logger.d("onDownloadRemoved")
        // 0.0 never reaches the fetch threshold, so this only resets the published progress.
        handleProgressionPercentage(0.0F)
        setState(VideoDownloadState.DOWNLOAD_CANCELLED)
    }

    fun onStopped(reason : Int) {
        logger.d("onStopped reason: %d", reason)
        setState(VideoDownloadState.DOWNLOAD_STOPPED)
    }

    fun onDownloadError(error : Int) {
        logger.d("onDownloadError %d", error)
        // The service's error code is passed through unchanged and sent through notifyError.
        notifyError(VideoDownloadErrorImpl(error, "Download error"))
    }


    /**
     * Wraps a DashDownloader, which cannot be extended, and captures what it parses: the manifest,
     * trimmed to the stream keys, and a data source on the same cache. The outer downloader's PSSH
     * lookup reads them, and the cache lock plus cacheIsReleased keep the lookup from running on a
     * released cache.
     */
    class ExoPlayerDashDownloader(mediaItem: MediaItem,
                                  cacheDataSourceFactory: CacheDataSource.Factory,
                                  val downloadCache: Cache,
                                  private val downloadDataPath: String,
                                  private val databaseProvider: DatabaseProvider,
                                  executor: Executor) : Downloader {

        private val logger: Logger = LoggerFactory.withName(ExoPlayerDashDownloader::class.java).build()
        /**
         * Both stay null until the wrapped downloader parses the manifest. Each later parse
         * replaces them.
         */
        private var dataSource : DataSource? = null
        private var manifest : DashManifest? = null
        /**
         * Set under the cache lock by releaseCache. Other code can only read it.
         */
        var cacheIsReleased = false
            private set

        // DashDownloader cannot be extended, so it runs inside this class. Its manifest parser keeps
        // the manifest, limited to the stream keys as the downloader limits it, and a data source on
        // the same cache, so the PSSH lookup can reuse them near the end of the download.
        private val dashDownloader = DashDownloader(mediaItem, ParsingLoadable.Parser { uri, inputStream ->
            DashManifestParser().parse(uri, inputStream).also { parsed ->
                val streamKeys = mediaItem.localConfiguration?.streamKeys
                // Copying with the stream keys keeps the stored manifest to the same
                // representations the download fetches. Without stream keys the full manifest is
                // kept.
                this.manifest = if (streamKeys.isNullOrEmpty()) parsed else parsed.copy(streamKeys)
                // A downloading data source from the same factory reads from the same cache, so
                // segments already downloaded can be read again.
                this.dataSource = cacheDataSourceFactory.createDataSourceForDownloading()
            }
        }, cacheDataSourceFactory, executor)

        override fun download(progressListener: Downloader.ProgressListener?) {
            // Blocks the calling thread until the wrapped download finishes, fails or is
            // cancelled.
            dashDownloader.download(progressListener)
        }

        fun getDataSource() = dataSource

        fun getManifest() = manifest

        override fun cancel() {
            // The wrapped download is cancelled before the cache is released, so it stops before
            // the cache goes away.
            dashDownloader.cancel()
            releaseCache()
        }

        override fun remove() {
            // Deletes the cache index and files through SimpleCache, then deletes anything left in
            // the folder. The cache is released last.
            SimpleCache.delete(File(downloadDataPath), databaseProvider)
            deleteFileRecursive(File(downloadDataPath))
            logger.d("DashDownloader remove: %s path: %s", downloadCache, downloadDataPath)
            releaseCache()

        }

        private fun deleteFileRecursive(file: File) {
            // Children are deleted before their directory because a directory must be empty to be
            // deleted. A null listing is skipped, and failed deletes are ignored.
            if (file.isDirectory) {
                file.listFiles()?.forEach { child ->
                    deleteFileRecursive(child)
                }
            }
            file.delete()
        }

        /**
         * Takes the same lock as the PSSH lookup, so the cache is never released while the lookup
         * is reading through it. It can be reached from cancel, remove and the outer release.
         */
        fun releaseCache() {
            synchronized(downloadCache) {
                logger.d("Release cache: %s", downloadCache)
                downloadCache.release()
                cacheIsReleased = true
            }
        }
    }

    /**
     * Pairs an audio track's group and index within that group with its format, so the chosen
     * entry can become a selection override for that one track.
     */
    internal data class TrackEntry(val trackGroup: TrackGroup, private val groupIndex: Int, val trackIndex: Int, val format: Format)
}
