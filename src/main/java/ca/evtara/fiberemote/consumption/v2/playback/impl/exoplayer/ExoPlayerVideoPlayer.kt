/*
 * Wraps one media3 ExoPlayer as the app's video player. It inflates a surface and subtitle layout,
 * configures the player once, and on each attach reacts to a combined stream of three values: the
 * wanted session bundle, a detach-stop flag and a flag that disables processing. When the wanted
 * bundle or its player config changes, BundleHandler stops the current playback. startPlayer then
 * builds fresh per-playback handlers, a Widevine DRM session manager and a DASH or downloaded-file
 * media source, prepares the player paused, and leaves the start to StartPlayerObserver once DRM
 * headers, max seek position and max time shift have all emitted. One subscription manager lives
 * per attach and another per playback, and stopPlayer cancels the per-playback one. Errors and DRM
 * restarts loop back through stopPlayer and startPlayer.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.View

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DummyExoMediaDrm
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import androidx.media3.exoplayer.drm.UnsupportedDrmException
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.SubtitleView

import ca.evtara.fiberemote.FibeRemoteApplication
import ca.evtara.fiberemote.consumption.v2.playback.impl.BaseVideoPlayer
import ca.evtara.fiberemote.consumption.v2.playback.impl.PlaybackSpeedManagerImpl
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences
import ca.evtara.fiberemote.core.PlatformSpecificImplementations
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession
import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfig
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.utils.DataUnit
import ca.evtara.fiberemote.core.watchon.PlayableProgress
import ca.evtara.fiberemote.core.watchon.device.AudioTrackHelper
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadFileManager
import ca.evtara.fiberemote.injection.module.ExoPlayerFactory
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName
import ca.evtara.fiberemote.ticore.authentication.NetworkType
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter
import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.logging.LoggerFactory
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType
import ca.evtara.fiberemote.ticore.playback.model.PlayerName
import ca.evtara.fiberemote.ticore.playback.player.PlayerInfoImpl
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import ca.evtara.fiberemote.ticore.playback.session.PlayableType
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.session.impl.NoPlaybackInfoProvider
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackInfoProviderAdapter
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector
import ca.evtara.fiberemote.ticore.util.BindableBoolean
import ca.evtara.fiberemote.ticore.util.BindableReference
import ca.evtara.fiberemote.ticore.vod.Resolution
import ca.evtara.fiberemote.util.isBellAtv
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.date.SCRATCHDuration
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservables.behaviorSubject
import com.dralanor.scratch.core.event.SCRATCHOptional
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogLevel
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue
import com.dralanor.scratch.core.operation.SCRATCHNoContent
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.kompat.operation.NormalQueueTask

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds

import okhttp3.OkHttpClient

/**
 * The constructor takes the observables that drive playback: wanted bundle, max bitrate, playback
 * speed, network type, safe-for-work mode and downloaded assets. It also takes preference, DRM and
 * logging helpers. init subscribes the speed-related observers under
 * videoPlayerSubscriptionManager, but bundles are only handled between doAttach and doDetach.
 */
@Suppress("Unused")
internal class ExoPlayerVideoPlayer(
    private val context: Context,
    private val videoPlayerSubscriptionManager: SCRATCHSubscriptionManager,
    private val playbackSessionConfigurationBundleObservable: SCRATCHObservable<SCRATCHOptional<PlaybackSessionConfigurationBundle>>,
    private val applicationPreferences: ApplicationPreferences,
    private val widevineSecurityLevelSelector: WidevineSecurityLevelSelector,
    private val crashlyticsAdapter: CrashlyticsAdapter,
    private val analyticsLogger: AnalyticsLogger,
    private val exoPlayerFactory: ExoPlayerFactory,
    private val maxBitrate: SCRATCHObservable<Int>,
    private val playbackSpeed: SCRATCHObservable<Int>,
    internal val mediaPlayer: MediaPlayer,
    private val isSafeForWorkModeEnabledObservable: SCRATCHObservable<Boolean>,
    private val networkType: SCRATCHObservable<NetworkType>,
    private val deviceHasDownloadedAssetsObservable: SCRATCHObservable<Boolean>,
    accessibilityService: AccessibilityService,
    playableProgress: SCRATCHObservable<SCRATCHStateData<PlayableProgress>>,
) : BaseVideoPlayer(context) {
    /**
     * State here is shared by every instance in the process, most importantly the cached HTTP data
     * source factory that media sources and DRM callbacks reuse.
     */
    companion object {
        /**
         * Reported as the player version in PlayerInfo at each startPlayer and logged on every
         * attach.
         */
        private const val PLAYER_VERSION: String = "1.2.1.0011"
        private var httpDataSourceFactory: HttpDataSource.Factory? = null
        /**
         * Used to post surface visibility changes and the delayed re-enable of bundle processing
         * onto the main thread, whatever thread the caller is on.
         */
        private val mainThreadHandler: Handler = Handler(Looper.getMainLooper())
        /**
         * In internalSeek, a target closer than 1000 ms to the current position is dropped while
         * the player is not paused.
         */
        private const val OFFSET_TO_SKIP = 1000
        /**
         * In internalSeek, a target within 2500 ms of the max seek position snaps to that max.
         */
        private const val OFFSET_SNAP_DISTANCE = 2500
        /**
         * Added to every seek target after the live offset has been removed.
         */
        private const val OFFSET_EXISTING_POSITION = 600
        /**
         * Text size is a fraction of the view height (7% on mobile, 5% on TV), followed by
         * horizontal and vertical padding in pixels.
         */
        private val SUBTITLE_VIEW_STYLES_MOBILE = SubtitleViewStyles(0.07f, 80, 60)
        private val SUBTITLE_VIEW_STYLES_TV = SubtitleViewStyles(0.05f, 80, 60)

        private val lockObject = Any()
        private var shouldUseOkHttp: Boolean = true
        /**
         * The cached factory is dropped only when the value actually changes, so repeated calls
         * with the same value keep it. startPlayer calls this with the preference each time, so a
         * flip takes effect at the next playback start; media sources already built keep the
         * factory they were given.
         */
        fun setShouldUseOkHttp(shouldUseOkHttp: Boolean) {
            if (Companion.shouldUseOkHttp != shouldUseOkHttp) {
                Companion.shouldUseOkHttp = shouldUseOkHttp
                httpDataSourceFactory = null // Force a new factory to be created
            }
        }

        /**
         * The fast path returns the cached factory without locking. Otherwise, under lockObject,
         * an OkHttp-backed factory with a new OkHttpClient or the default factory is built
         * according to shouldUseOkHttp, then cached and returned.
         */
        fun getHttpDataSourceFactory(): HttpDataSource.Factory {
            val localHttpDataSourceFactory = httpDataSourceFactory
            if (localHttpDataSourceFactory != null) {
                return localHttpDataSourceFactory
            }

            synchronized(lockObject) {
                // The field is re-read inside the lock, so two threads that both missed the fast
                // path end up sharing the factory built first.
                val newHttpDataSourceFactory = httpDataSourceFactory ?: if (shouldUseOkHttp) {
                    OkHttpDataSource.Factory(OkHttpClient())
                } else {
                    DefaultHttpDataSource.Factory()
                }
                httpDataSourceFactory = newHttpDataSourceFactory
                return newHttpDataSourceFactory
            }
        }
    }

    /**
     * Holds the handler created by the latest startPlayer. It stays set after stopPlayer so
     * stopPlayer can flush frames and the detach branch of BundleHandler can read the Wi-Fi
     * bandwidth.
     */
    private var analyticsHandler: ExoPlayerAnalyticsHandler? = null
    /**
     * BundleHandler compares incoming values against this and currentPlaybackSessionConfig; null
     * means nothing is playing, which forces a start on the next non-empty bundle.
     */
    private var currentSessionBundle: PlaybackSessionConfigurationBundle? = null
    private var currentPlaybackSessionConfig: PlaybackSessionPlayerConfig? = null
    /**
     * Created in each doAttach; the detach branch of BundleHandler cancels it, which also ends the
     * BundleHandler subscription itself.
     */
    private var currentPlaybackSessionSubscriptionManager: SCRATCHSubscriptionManager? = null
    /**
     * Set by the error retry path to the last known client position; BundleHandler uses it once as
     * the forced start position, then clears it.
     */
    private var currentPositionOverride: SCRATCHDuration? = null
    /**
     * Fed by setClosedCaptioning and handed to each playback's closed captioning handler, so a
     * value set before a playback starts still applies.
     */
    private val isClosedCaptioningEnabled: SCRATCHBehaviorSubject<Boolean> = behaviorSubject()
    /**
     * Emits the inflated container once, at the end of init.
     */
    private val playbackView: SCRATCHBehaviorSubject<View?> = behaviorSubject()
    /**
     * Shared with the emsg and position handlers. internalSeek adds it to
     * exoPlayer.currentPosition to get a client position, and subtracts it from a client target to
     * get a player position; startPlayer resets it to 0.
     */
    private val livePlaybackPositionOffsetMs = AtomicInteger(0)
    /**
     * Shared with the state handler; internalSeek only ignores near seeks while this is false.
     */
    private val isPlayerPaused = AtomicBoolean(false)
    private val debugInfo: SCRATCHBehaviorSubject<String> = behaviorSubject()
    internal val logger: Logger = LoggerFactory.withName(ExoPlayerVideoPlayer::class.java)
        .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG).build()
    /**
     * Work from observers, seek, resume, pause and restart is marshalled onto this UI queue.
     */
    private val uiDispatchQueue: SCRATCHDispatchQueue = UiThreadDispatchQueue.newInstance()
    /**
     * Replaced in every startPlayer and added to the per-attach manager, so cancelling either one
     * ends the listeners of the current playback.
     */
    private var currentPlaybackSubscriptionManager = SCRATCHSubscriptionManager()

    /** For notifications outside of this class */
    internal var currentPlaybackInfoProvider: PlaybackInfoProvider = NoPlaybackInfoProvider.sharedInstance()

    /** Stop all playback (On detach you need stop all playback to release the exoPlayer for another view) */
    private val shouldStopAllPlaybackToDetachObservable: SCRATCHBehaviorSubject<Boolean> = behaviorSubject(false)

    /** Retry initialize DRM if there is a failure */
    private val drmInitRetryCount = AtomicInteger(0)

    /** To block the play method */
    internal val playerIsReady = AtomicBoolean(false)

    /** Current position of the client */
    private val currentPositionInSeconds = BindableReference<Int?>()
    /**
     * Read from a preference on each attach. Every startPlayer that sees it positive decrements it
     * by one and streams from a fixed string instead of the session URL.
     */
    private var fakeErrorCount: Int = 0

    /** To be able to disable the process of the bundle, when we want to retain some settings */
    private val disableBundleProcessing = behaviorSubject(false)

    /**
     * True only around the synchronous exoPlayer.seekTo call in internalSeek; the state handler
     * receives this flag.
     */
    private val isRequestingSeek = AtomicBoolean()
    /**
     * Shared with the state handler; internalSeek reads it to close a still-buffering seek before
     * starting another.
     */
    private val isBufferingToSeek = AtomicBoolean()
    /**
     * Built with this player; subscribeWith is called on every startPlayer so speed handling
     * follows the current playback's manager.
     */
    private val playbackSpeedManager: PlaybackSpeedManagerImpl = PlaybackSpeedManagerImpl(
        videoPlayer = this,
        applicationPreferences = applicationPreferences,
        playbackSpeed = playbackSpeed,
        accessibilityService = accessibilityService,
        playableProgress = playableProgress
    )
    /**
     * Mirrors the speed manager's flag from init. While true, internalSeek does not push the
     * requested position to the client.
     */
    private val isPlaybackSpeedAltered: BindableBoolean
    /**
     * Null until the first startPlayer; seek does nothing while it is null.
     */
    private var maxSeekPositionProvider: SCRATCHObservable<ExoPlayerPlaybackPositionHandler.MaxSeekPositionProvider>? =
        null
    /**
     * Set from a preference for live playables and 0 otherwise; it is passed to the position
     * handler and logged in internalSeek.
     */
    private var offsetFromLiveEdgeInMs = 0
    /**
     * Set while a playback's subscriptions are alive; the cancelable added in startPlayer clears
     * it, so internalSeek never reports to a stale handler.
     */
    private var playerStateHandler: ExoPlayerStateHandler? = null
    private val isEventLoggerEnabled: Boolean =
        applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_EVENT_LOGGER_ENABLED)

    /**
     * duckVolume divides this by 100 and clamps the result to 0..1, so 30 gives 0.3, 150 gives 1.0
     * and a negative value gives 0.
     */
    private val audioVolumeDuckingPercentage: Int =
        applicationPreferences.getInt(FonseApplicationPreferenceKeys.EXOPLAYER_AUDIO_VOLUME_DUCKING_PERCENTAGE)
    /**
     * Decided per playable in startPlayer. The speed observer re-enables tunneling at speed 0 only
     * when this is true.
     */
    private var tunnelingEnabledForCurrentPlayable: AtomicBoolean = AtomicBoolean(false)

    /**
     * Holds the dummy until doAttach creates a framework Widevine instance; doDetach releases it
     * and puts the dummy back. The DRM callback gets the instance current when it is built, while
     * the session manager's provider reads this field when it runs.
     */
    private var mediaDrm: ExoMediaDrm = DummyExoMediaDrm()
    /**
     * Null when the inflated root is not an AspectRatioFrameLayout, in which case doAttach skips
     * the aspect ratio listener.
     */
    private val aspectRatioFrameLayout: AspectRatioFrameLayout?
    private val playerSurfaceView: SurfaceView?
    private val subtitleView: SubtitleView?
    internal val exoPlayer: ExoPlayer
    private val trackSelector: ExoPlayerTrackSelector
    private val errorHandler: ExoPlayerErrorHandler

    /**
     * Order matters: the speed flag is bound first, then views are inflated, the player and
     * selector come from the factory, the error handler is built, the player is configured, and
     * only then is the view emitted.
     */
    init {
        isPlaybackSpeedAltered = BindableBoolean()
            .bindTo(playbackSpeedManager.playbackSpeedAltered, videoPlayerSubscriptionManager)

        val playerViewContainer: View =
            View.inflate(context, R.layout.layout_exoplayer_surface_view, null)
        aspectRatioFrameLayout = playerViewContainer as? AspectRatioFrameLayout
        playerSurfaceView = playerViewContainer.findViewById(R.id.player_surface_view)
        subtitleView = playerViewContainer.findViewById<SubtitleView?>(R.id.player_subtitles)
            ?.apply {
                // Embedded subtitle styles are kept but embedded font sizes are ignored, so the
                // fractional size set below decides the text size.
                setApplyEmbeddedStyles(true)
                setApplyEmbeddedFontSizes(false)
                setSubtitleViewStyles(FibeRemoteApplication.getInstance().isCurrentDeviceTv())
            }

        // The factory supplies the player and its track selector together, and the selector is
        // attached before any parameters are set on it.
        val exoPlayerBundle = exoPlayerFactory.getPlayer()
        exoPlayerBundle.trackSelector.attach()
        this.exoPlayer = exoPlayerBundle.exoPlayer
        this.trackSelector = exoPlayerBundle.trackSelector

        // The first argument is the troubleshooting help URL, read once from preferences at
        // construction.
        this.errorHandler = ExoPlayerErrorHandler(
            MutableStringAdapterFromApplicationPreferences(
                applicationPreferences,
                FonseApplicationPreferenceKeys.HELP_URL_TROUBLESHOOTING_PLAYER_ERROR
            ).getValue(),
            applicationPreferences = applicationPreferences,
            crashlyticsAdapter = crashlyticsAdapter,
            logger = logger,
            trackSelector = trackSelector
        )

        // Subscriptions made here use videoPlayerSubscriptionManager rather than the per-attach
        // manager, so they survive detach and reattach.
        configurePlayer(exoPlayer)
        logger.d("Notify playerViewContainer $playerViewContainer")
        playbackView.notifyEvent(playerViewContainer)
    }

    /**
     * A null argument throws at the !! operator. The value goes into a behavior subject, so
     * current and later closed captioning handlers both see it.
     */
    override fun setClosedCaptioning(isClosedCaptioningEnabled: Boolean?) {
        val enabled = isClosedCaptioningEnabled!!
        logger.d("setClosedCaptioning %s", enabled)
        this.isClosedCaptioningEnabled.notifyEvent(enabled)
    }

    /**
     * Run on detach so the next attach starts with a zero DRM retry count and without a forced
     * software security level.
     */
    private fun resetReprovisioningEffects() {
        logger.d("resetReprovisioningEffects")
        drmInitRetryCount.set(0)
        widevineSecurityLevelSelector.forceSoftwareSecurityLevel(false)
    }

    /**
     * Picks the TV or mobile style triple and destructures it. With true as the second argument,
     * the fractional size is measured against the view height including padding.
     */
    private fun SubtitleView.setSubtitleViewStyles(isTv: Boolean) {
        val (fractionalTextSize, paddingX, paddingY) = if (isTv) {
            SUBTITLE_VIEW_STYLES_TV
        } else {
            SUBTITLE_VIEW_STYLES_MOBILE
        }
        setFractionalTextSize(fractionalTextSize, true)
        setPadding(paddingX, paddingY, paddingX, paddingY)
    }

    /**
     * Attaches the optional event logger and the surface view, clears the current session, and
     * installs the speed observer before handing this player to the factory.
     */
    private fun configurePlayer(player: ExoPlayer) {
        logger.d("createPlayer")

        if (isEventLoggerEnabled) {
            player.addAnalyticsListener(FibeEventLogger(logger))
        }

        // Attach the player to the playerSurfaceView
        player.setVideoSurfaceView(playerSurfaceView)

        // Reset the current session
        currentSessionBundle = null
        currentPlaybackSessionConfig = null
        // Seek snapping follows the speed sign: a negative speed uses PREVIOUS_SYNC, a positive
        // one NEXT_SYNC and zero the default, so seeks during rewind land on the earlier keyframe.
        // When the preference is on, tunneling is off at any non-zero speed and comes back at 0
        // only if the current playable allowed it.
        playbackSpeed.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(videoPlayerSubscriptionManager) { playbackSpeed: Int ->
                if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_MULTIMEDIA_TUNNELING_DISABLE_DURING_FORWARD_OR_REWIND)) {
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters().setTunnelingEnabled(
                            playbackSpeed == 0 && tunnelingEnabledForCurrentPlayable.get()
                        )
                    )
                }

                // Improve keyframe jumps when seeking
                if (playbackSpeed < 0) {
                    player.setSeekParameters(SeekParameters.PREVIOUS_SYNC)
                } else if (playbackSpeed > 0) {
                    player.setSeekParameters(SeekParameters.NEXT_SYNC)
                } else {
                    player.setSeekParameters(SeekParameters.DEFAULT)
                }
            }
        // Done last, after the surface and speed observer are in place.
        exoPlayerFactory.attachToPlayer(this, videoPlayerSubscriptionManager)
    }

    /**
     * Builds a per-attach session manager and registers the error handler, the retry observer, a
     * fresh DRM instance, and the surface and aspect ratio listeners. It then clears the stop flag
     * and subscribes BundleHandler to the combined bundle, stop and disable streams.
     */
    override fun doAttach(subscriptionManager: SCRATCHSubscriptionManager) {
        super.doAttach(subscriptionManager)
        logger.d("doAttach v %s", PLAYER_VERSION)

        val currentPlaybackSessionSubscriptionManager = SCRATCHSubscriptionManager()
        this.currentPlaybackSessionSubscriptionManager = currentPlaybackSessionSubscriptionManager
        subscriptionManager.add(trackSelector.attach())
        currentPlaybackSessionSubscriptionManager.add(errorHandler.register(exoPlayer))

        fakeErrorCount =
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_FAKE_URL_ERROR_COUNT)
        // On a retry, the last known client position in seconds is stored as an override (for
        // example 125 s becomes 125000 ms at restart) before retryError stops the player.
        errorHandler.retryRequired().observeOn(uiDispatchQueue)
            .subscribe(subscriptionManager) {
                val playbackPositionInSeconds = currentPositionInSeconds.value
                currentPositionOverride = playbackPositionInSeconds?.let { SCRATCHDuration.ofSeconds(it.toLong()) }
                retryError()
            }
        // If Widevine is not supported, the dummy DRM stays in place and later DRM session setup
        // uses it.
        mediaDrm = try {
            FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)
        } catch (e: UnsupportedDrmException) {
            logger.e(e, "exception creating FrameworkMediaDrm")
            DummyExoMediaDrm()
        }
        exoPlayerFactory.refreshSettings()
        playerSurfaceView?.let { playerSurfaceView ->
            currentPlaybackSessionSubscriptionManager.add(
                ExoPlayerSurfaceViewListener(
                    playerSurfaceView = playerSurfaceView,
                    isSafeForWorkModeEnabledObservable = isSafeForWorkModeEnabledObservable
                ).register(exoPlayer)
            )
        }
        aspectRatioFrameLayout?.let {
            currentPlaybackSessionSubscriptionManager.add(
                ExoPlayerAspectRatioFrameLayoutListener(aspectRatioFrameLayout).register(
                    exoPlayer
                )
            )
        }
        // This must be false before the combine is subscribed; otherwise the subject's last true
        // from the previous detach would immediately drive BundleHandler into its stop branch.
        shouldStopAllPlaybackToDetachObservable.notifyEvent(false)
        // Every combination reaches BundleHandler on the UI queue and is bound to the per-attach
        // manager.
        SCRATCHObservableCombineLatest.builder()
            .append(playbackSessionConfigurationBundleObservable)
            .append(shouldStopAllPlaybackToDetachObservable)
            .append(disableBundleProcessing)
            .buildEx()
            .observeOn(uiDispatchQueue)
            .subscribe(
                currentPlaybackSessionSubscriptionManager,
                BundleHandler(currentPlaybackSessionSubscriptionManager)
            )
    }

    /**
     * Releases and replaces the DRM instance, then pushes true to the stop flag so BundleHandler
     * stops playback and cancels the per-attach manager.
     */
    override fun doDetach() {
        logger.d("doDetach")
        super.doDetach()
        mediaDrm.release()
        mediaDrm = DummyExoMediaDrm()
        shouldStopAllPlaybackToDetachObservable.notifyEvent(true)

        resetReprovisioningEffects()
    }

    /**
     * Stops the player, clears media items, flushes analytics frames, hides the surface, drops
     * per-playback listeners and clears the current bundle and config, so the next BundleHandler
     * call starts again.
     */
    private fun stopPlayer() {
        logger.d("stopPlayer()")
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        analyticsHandler?.notifyFrames()

        mainThreadHandler.post { playerSurfaceView?.visibility = View.INVISIBLE }

        // Remove the listeners linked to previous playback session
        SCRATCHCancelableUtil.safeCancel(currentPlaybackSubscriptionManager)
        (currentPlaybackInfoProvider as? PlaybackInfoProviderAdapter)?.setDelegate(
            NoPlaybackInfoProvider.sharedInstance())

        // Reset all configuration
        currentSessionBundle = null
        currentPlaybackSessionConfig = null
    }

    /**
     * Builds a whole playback from a bundle. A null forcedStartPositionInMs leaves the start
     * position to StartPlayerObserver's own calculation, while a value comes from a retry or a DRM
     * restart.
     */
    private fun startPlayer(
        subscriptionManager: SCRATCHSubscriptionManager,
        bundle: PlaybackSessionConfigurationBundle,
        forcedStartPositionInMs: Int?,
    ) {
        logger.d("startPlayer - forcedStartPositionInMs %s", forcedStartPositionInMs)
        // Per-playback state is reset before any handler that reads it is created.
        livePlaybackPositionOffsetMs.set(0)
        isPlayerPaused.set(false)
        resetTrackSelectionParameters()

        // PlaybackInfoProvider should be used to notify the position to the client
        val playbackSessionConfiguration = bundle.playbackSessionConfiguration
        val infoProvider = playbackSessionConfiguration.playbackInfoProvider
        ExoPlayerLogger.sharedInstance.setPlaybackInfoProvider(infoProvider)
        infoProvider.notifyPlayerInfo(
            PlayerInfoImpl.builder()
                .name(PlayerName.EXO_PLAYER)
                .version(PLAYER_VERSION)
                .build()
        )
        infoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_READY)
        // The handlers below all get this adapter instead of the raw provider, so stopPlayer can
        // cut them off in one place.
        currentPlaybackInfoProvider = PlaybackInfoProviderAdapter(infoProvider)

        // New playback, new listener subscription
        currentPlaybackSubscriptionManager.cancel()
        val isClosedCaptioningInitiallyEnabled =
            bundle.playbackSessionConfiguration.isClosedCaptioningInitiallyEnabled
        val playerStateHandler = ExoPlayerStateHandler(
            // The StateHandler always use the adapter for state updates
            playbackInfoProvider = currentPlaybackInfoProvider,
            isPlayerPaused = isPlayerPaused,
            isBufferingToSeek = isBufferingToSeek,
            isRequestingSeek = isRequestingSeek,
            isSwitchingToLongBufferObservable = infoProvider.isSwitchingToLongBuffer(),
            isPlaybackSpeedAltered = isPlaybackSpeedAltered,
            trackSelector = trackSelector,
            logger = logger,
        )
        val playerAnalyticsHandler = ExoPlayerAnalyticsHandler(
            playbackInfoProvider = currentPlaybackInfoProvider,
            networkTypeObservable = networkType,
            logger = logger
        ).also {
            analyticsHandler = it
        }
        val closedCaptioningHandler = ExoPlayerClosedCaptioningHandler(
            subtitleView = subtitleView,
            isClosedCaptioningEnabled = isClosedCaptioningEnabled,
            isClosedCaptioningInitiallyEnabled = isClosedCaptioningInitiallyEnabled,
            playbackInfoProvider = currentPlaybackInfoProvider,
            logger = logger
        )
        val emsgHandler = ExoPlayerEmsgHandler(
            playbackPositionOffsetMs = livePlaybackPositionOffsetMs,
            playbackInfoProvider = currentPlaybackInfoProvider,
            logger = logger,
        )
        // Starts empty and is handed to the position handler; the start gate waits until it has
        // emitted.
        val maxTimeShiftInSeconds = behaviorSubject<Int>()
        errorHandler.setInfoProvider(infoProvider)
        val playableToPlay = bundle.playable
        // Only LIVE playables get a live-edge offset from preferences; every other type uses 0.
        val isLive = playableToPlay.playableType == PlayableType.LIVE
        ExoPlayerLogger.sharedInstance.setCurrentAssetId(
            String.format(Locale.CANADA, "%s (%s)", playableToPlay.assetId ?: "", playableToPlay.playableType)
        )
        offsetFromLiveEdgeInMs = if (isLive) {
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_NEXPLAYER_OFFSET_FROM_LIVE_EDGE_IN_MS)
        } else {
            0
        }
        logger.d("offsetFromLiveEdgeInMs: %d", offsetFromLiveEdgeInMs)
        val positionHandler = ExoPlayerPlaybackPositionHandler(
            playbackInfoProvider = currentPlaybackInfoProvider,
            livePlaybackPositionOffsetMs = livePlaybackPositionOffsetMs,
            maxTimeShiftInSeconds = maxTimeShiftInSeconds,
            minOffsetFromLiveEdgeInMs = if (isLive) offsetFromLiveEdgeInMs else 0,
            isPlaybackSpeedAltered = isPlaybackSpeedAltered,
            logger = logger
        )
        // Kept in a field so seek can wait on it.
        val maxSeekPositionProvider = positionHandler.maxSeekPositionProvider
        this.maxSeekPositionProvider = maxSeekPositionProvider

        // The new manager is added to the per-attach manager, so detaching also ends it.
        currentPlaybackSubscriptionManager = SCRATCHSubscriptionManager()
        subscriptionManager.add(currentPlaybackSubscriptionManager)
        currentPlaybackSubscriptionManager.apply {
            add(playerStateHandler.register(exoPlayer))
            this@ExoPlayerVideoPlayer.playerStateHandler = playerStateHandler
            // Clears the field when this playback's subscriptions are cancelled.
            add(SCRATCHCancelable { this@ExoPlayerVideoPlayer.playerStateHandler = null })
            add(playerAnalyticsHandler.register(exoPlayer))
            add(closedCaptioningHandler.register(exoPlayer))
            add(emsgHandler.register(exoPlayer))
            add(positionHandler.register(exoPlayer))
        }
        playbackSpeedManager.subscribeWith(
            subscriptionManager = currentPlaybackSubscriptionManager,
            playbackInfoProvider = currentPlaybackInfoProvider,
            mediaPlayer
        )
        // The security level is read once per start and reused for debug info, the DRM callback
        // and the session manager.
        val nexPlayerWidevineSecurityLevel = widevineSecurityLevelSelector.securityLevel()
        debugInfo.notifyEventIfChanged(nexPlayerWidevineSecurityLevel.debugInfo())

        infoProvider.originalWidevineSecurityLevel().subscribe(currentPlaybackSubscriptionManager) {
            debugInfo.notifyEvent(it.debugInfo())
        }

        // Set visibility after setting the listeners
        mainThreadHandler.post { playerSurfaceView?.visibility = View.VISIBLE }
        // Tracks the client position; the retry path and the DRM callback read it.
        currentPositionInSeconds.bindToStateData(
            infoProvider.positionInSeconds(),
            currentPlaybackSubscriptionManager
        )
        val playerConfig =
            bundle.playbackSessionConfiguration.playbackSession.playerConfig

        AudioTrackHelper.getDescriptiveVideoAudioTrackIdentifiers(
            applicationPreferences.getString(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_VIDEO_AUDIO_TRACK_IDENTIFIERS),
        )

        // Play from the downloaded file when the playable is a downloaded asset
        val downloadedAssetFilePath: String? = playerConfig.downloadedAssetFilePath
        // The download path is taken only for a DownloadAsset that has a file path. If the helper
        // cannot be created, the media source falls back to streaming.
        val isUsingNexPlayerDownload =
            playableToPlay is DownloadAsset && downloadedAssetFilePath != null

        // Configure tunneling for the resolution
        val resolution = bundle.resolution

        // The per-playable decision is stored so the speed observer can restore it when speed
        // returns to 0.
        val tunnelingEnabledForResolution = shouldEnableTunnelingForResolution(resolution)
        tunnelingEnabledForCurrentPlayable.set(tunnelingEnabledForResolution)
        trackSelector.setParameters(
            trackSelector.buildUponParameters()
                .setTunnelingEnabled(tunnelingEnabledForResolution)
        )

        // The sample-rate workaround, render and audio/video delta error thresholds and codec fps
        // limit preferences have no switch in media3's Util, so they are not applied here.

        setShouldUseOkHttp(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_USE_OKHTTP))
        val playbackNativeDrmHeaderProvider = bundle.playbackNativeDrmHeaderProvider
        val mediaDrmCallback = createHttpMediaDrmCallback(
            bundle = bundle,
            playbackInfoProvider = currentPlaybackInfoProvider,
            drmHeaderProvider = playbackNativeDrmHeaderProvider,
            nexPlayerWidevineSecurityLevel = nexPlayerWidevineSecurityLevel,
            subscriptionManager = currentPlaybackSubscriptionManager,
        )
        val drmSessionManager = createDrmSessionManager(
            securityLevel = nexPlayerWidevineSecurityLevel,
            playbackInfoProvider = currentPlaybackInfoProvider,
            mediaDrmCallback = mediaDrmCallback
        )
        errorHandler.setDrmCallback(mediaDrmCallback)
        // Each start while the count is positive consumes one.
        val streamingUrl = if (fakeErrorCount > 0) {
            fakeErrorCount--
            "badURL"
        } else {
            playerConfig.streamingUrl
        }

        // A null from the download path falls into run, so a streamed source is built. The
        // starting bitrate cap and max bitrate subscription apply only to streamed sources,
        // converted from kilobytes to bytes in the binary system.
        val mediaSource = (if (isUsingNexPlayerDownload) {
            createMediaSourceForDownloadedAsset(
                drmSessionManager = drmSessionManager,
                streamingUrl = streamingUrl,
                downloadedAssetFilePath = playerConfig.downloadedAssetFilePath
            )
        } else {
            null
        }) ?: run {
            // start bitrate
            createMediaSourceForStreamedAsset(drmSessionManager, streamingUrl).also {
                val initialStartingBitrate = getStartingBitrate(playableToPlay.playableType, resolution)
                trackSelector.setInitialMaxBitrate(
                    DataUnit.KILOBYTES.toBytes(initialStartingBitrate.toLong(), DataUnit.System.BINARY).toInt()
                )
                logger.d("setting bitrate limit for starting playback : %d kb/s", initialStartingBitrate)

                // max bitrate
                subscribeToMaxBitrate(currentPlaybackSubscriptionManager)
            }
        }

        exoPlayer.setMediaSource(mediaSource)
        logger.d("prepare()")

        // Don't start playback right away, the player is started once it is ready
        exoPlayer.playWhenReady = false
        exoPlayer.prepare()

        // Emits once the provider's headers have been copied into the DRM callback. Each later
        // header map copies the properties again and emits again.
        val httpHeaderLatch = behaviorSubject<SCRATCHNoContent>()
        playbackNativeDrmHeaderProvider.httpHeaders()
            .subscribe(currentPlaybackSubscriptionManager) {
                logger.d("set DRM headers")
                for (entry in it.entries) {
                    mediaDrmCallback.setKeyRequestProperty(entry.key, entry.value)
                }
                mediaDrmCallback.setHeadersHaveBeenSet()
                httpHeaderLatch.notifyEvent(SCRATCHNoContent.sharedInstance())
            }
        // The DRM callback can ask for a restart at a position; the same bundle is restarted on
        // the UI queue with that position as the forced start.
        mediaDrmCallback.restartRequired().observeOn(uiDispatchQueue)
            .subscribe(currentPlaybackSubscriptionManager) { startAtPositionInMs: Long? ->
                restartPlayer(subscriptionManager, bundle, startAtPositionInMs)
            }
        httpHeaderLatch.subscribe(currentPlaybackSubscriptionManager) {
            logger.v("DRM headers have been set")
        }
        maxSeekPositionProvider.subscribe(currentPlaybackSubscriptionManager) {
            logger.v("got maxSeekPositionProvider")
        }
        maxTimeShiftInSeconds.subscribe(currentPlaybackSubscriptionManager) {
            logger.v("got maxTimeShiftInSeconds")
        }

        // Start the player once the DRM headers, the max seek position and the max time shift are known
        SCRATCHObservableCombineLatest.builder()
            .append(httpHeaderLatch)
            .append(maxSeekPositionProvider)
            .append(maxTimeShiftInSeconds)
            .buildEx()
            .first()
            .observeOn(uiDispatchQueue)
            .subscribe(
                currentPlaybackSubscriptionManager,
                StartPlayerObserver(
                    maxSeekPositionProvider = maxSeekPositionProvider,
                    forcedStartPositionInMs = forcedStartPositionInMs,
                    exoPlayerVideoPlayer = this,
                    bundle = bundle,
                    maxTimeShiftInSeconds = maxTimeShiftInSeconds
                )
            )
    }

    /**
     * Stops the player with bundle processing disabled, then re-enables it 250 ms later. That
     * re-enable emits through the combine; because stopPlayer cleared the current bundle,
     * BundleHandler restarts the same bundle from the stored position override.
     */
    private fun retryError() {
        logger.d("retryError()")

        disableBundleProcessing.notifyEvent(true)
        stopPlayer()
        mainThreadHandler.postDelayed({ disableBundleProcessing.notifyEvent(false) }, 250L)
    }

    /**
     * The callback gets the DRM instance current at call time, the shared HTTP factory, the retry
     * counter shared across starts (reset on detach), and the max retry count from preferences.
     */
    private fun createHttpMediaDrmCallback(
        bundle: PlaybackSessionConfigurationBundle,
        playbackInfoProvider: PlaybackInfoProvider,
        drmHeaderProvider: PlaybackNativeDrmHeaderProvider,
        nexPlayerWidevineSecurityLevel: WidevineSecurityLevelSelector.SecurityLevel,
        subscriptionManager: SCRATCHSubscriptionManager,
    ): ExoHttpMediaDrmCallback {
        val playerConfig =
            bundle.playbackSessionConfiguration.playbackSession.playerConfig
        return ExoHttpMediaDrmCallback(
            mediaDrm,
            playerConfig.licenseUrl,
            getHttpDataSourceFactory(),
            playbackInfoProvider,
            widevineSecurityLevelSelector,
            drmInitRetryCount,
            crashlyticsAdapter,
            applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DRM_MAX_RETRY_COUNT),
            currentPositionInSeconds,
            nexPlayerWidevineSecurityLevel,
            bundle.resolution,
            deviceHasDownloadedAssetsObservable,
            drmHeaderProvider.headersInterceptors(),
            subscriptionManager
        )
    }

    /**
     * The provider runs when the session manager needs DRM. It sets the security level on the
     * current instance, reports it, acquires a reference and returns that same instance;
     * doDetach's release balances the reference.
     */
    private fun createDrmSessionManager(
        securityLevel: WidevineSecurityLevelSelector.SecurityLevel,
        playbackInfoProvider: PlaybackInfoProvider,
        mediaDrmCallback: ExoHttpMediaDrmCallback,
    ): DefaultDrmSessionManager {
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID) {
                // An IllegalArgumentException for an unsupported level is rethrown as a DRM
                // session error with the provisioning-failed code, so it takes the player's DRM
                // error path.
                try {
                    mediaDrm.setPropertyString("securityLevel", securityLevel.value)
                } catch (e: IllegalArgumentException) {
                    // Report an unsupported security level as a DRM session error
                    throw DrmSession.DrmSessionException(e, PlaybackException.ERROR_CODE_DRM_PROVISIONING_FAILED)
                }
                playbackInfoProvider.notifyOriginalWidevineSecurityLevel(securityLevel)
                mediaDrm.acquire()
                mediaDrm
            }
            .build(mediaDrmCallback)
    }

    /**
     * Builds a DASH source on the shared HTTP factory. The load error policy's retry count comes
     * from a preference, and every item uses the given session manager.
     */
    private fun createMediaSourceForStreamedAsset(
        drmSessionManager: DrmSessionManager,
        streamingUrl: String,
    ): MediaSource {
        val mediaItem = MediaItem.Builder().setUri(streamingUrl).build()
        logger.d("createMediaSourceForStreamedAsset %s", streamingUrl)
        return DashMediaSource.Factory(getHttpDataSourceFactory())
            .setLoadErrorHandlingPolicy(
                DefaultLoadErrorHandlingPolicy(
                    applicationPreferences.getInt(
                        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_HTTP_ERROR_RETRY_COUNT
                    )
                )
            )
            .setDrmSessionManagerProvider { drmSessionManager }
            .createMediaSource(mediaItem)
    }

    /**
     * Returns null when no file helper can be made from the path, which makes startPlayer stream
     * instead.
     */
    private fun createMediaSourceForDownloadedAsset(
        drmSessionManager: DefaultDrmSessionManager,
        streamingUrl: String,
        downloadedAssetFilePath: String,
    ): MediaSource? {
        val fileHelper = ExoPlayerDownloadFileManager.createDownloadFileHelper(
            downloadedAssetFilePath, logger
        ) ?: return null
        return fileHelper.createMediaSourceForDownloadedAsset(
            ExoPlayerDownloadFileManager.MediaSourceParameters(
                streamingUrl = streamingUrl,
                drmSessionManager = drmSessionManager,
                currentPlaybackSubscriptionManager = currentPlaybackSubscriptionManager,
                context = context,
                exoPlayer = exoPlayer,
                trackSelector = trackSelector,
            )
        )
    }

    /**
     * UHD picks the UHD keys and every other resolution the HD keys. RECORDING maps to the NPVR
     * key, and TVOD, SVOD and UNKNOWN share the VOD key. The when covers every PlayableType, so a
     * new type will not compile until it is mapped here.
     */
    private fun getStartingBitrate(type: PlayableType, resolution: Resolution): Int {
        val key = when (resolution) {
            Resolution.UHD -> when (type) {
                PlayableType.LIVE -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_UHD_LIVE_KBPS
                PlayableType.RECORDING -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_UHD_NPVR_KBPS
                PlayableType.TVOD -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_UHD_VOD_KBPS
                PlayableType.UNKNOWN -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_UHD_VOD_KBPS
                PlayableType.SVOD -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_UHD_VOD_KBPS
            }

            else -> when (type) {
                PlayableType.LIVE -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_HD_LIVE_KBPS
                PlayableType.RECORDING -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_HD_NPVR_KBPS
                PlayableType.TVOD -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_HD_VOD_KBPS
                PlayableType.UNKNOWN -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_HD_VOD_KBPS
                PlayableType.SVOD -> FonseApplicationPreferenceKeys.EXOPLAYER_STARTING_BITRATE_HD_VOD_KBPS
            }
        }
        return applicationPreferences.getInt(key)
    }

    /**
     * Each emitted value, in kilobytes, replaces the player's max video bitrate for the current
     * playback only.
     */
    private fun subscribeToMaxBitrate(subscriptionManager: SCRATCHSubscriptionManager) {
        maxBitrate.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager) { maxBufferBitrate: Int ->
                exoPlayer.setTrackSelectionParameters(exoPlayer.trackSelectionParameters.buildUpon()
                    .setMaxVideoBitrate(
                        DataUnit.KILOBYTES.toBytes(maxBufferBitrate.toLong(), DataUnit.System.BINARY).toInt()
                    ).build())
                logger.d("setting max bitrate: %d kb/s", maxBufferBitrate)
            }
    }

    /**
     * Clears the bitrate bounds and forced audio choices left by a previous playback before the
     * new handlers are created.
     */
    private fun resetTrackSelectionParameters() {
        exoPlayer.setTrackSelectionParameters(
            exoPlayer.trackSelectionParameters.buildUpon()
                .setMaxVideoBitrate(Int.MAX_VALUE)
                .setMinVideoBitrate(0)
                .setForceHighestSupportedBitrate(false)
                .build()
        )
        trackSelector.forcedAudioLanguage = null
        trackSelector.forcedAudioMimeType = null
        trackSelector.forcedAudioGroupIndexForNexPlayerDownload = null
    }

    /**
     * Empty bundles are filtered out before the state function is switched in.
     */
    override fun state(): SCRATCHObservable<VideoPlayerState> {
        return playbackSessionConfigurationBundleObservable
            .filter { it.isPresent() }
            .switchMap(StateSwitchFunction)
    }

    /**
     * Position is in seconds. The request waits on the UI queue for the first max seek provider
     * and is bound to the current playback's manager, so it is dropped if that playback ends first
     * or none has started.
     */
    override fun seek(position: Int, resumeAfter: Boolean) {
        maxSeekPositionProvider?.observeOn(uiDispatchQueue)?.first()
            ?.subscribe(currentPlaybackSubscriptionManager) {
                internalSeek(SCRATCHDuration.ofSeconds(position.toLong()), resumeAfter, it)
            }
    }

    override fun liveSeek(position: Int, resumeAfter: Boolean) {
        seek(position, resumeAfter)
    }

    /**
     * Example with a 0 ms offset and a 60000 ms max: a 59 s request gives 59000, which is within
     * 2500 of the max and snaps to 60000. If the player is playing at 59500, the 500 ms gap is
     * ignored and logged; otherwise the player seeks to 60000 + 600 = 60600.
     */
    private fun internalSeek(
        position: SCRATCHDuration,
        resumeAfter: Boolean,
        maxSeekPositionProvider: ExoPlayerPlaybackPositionHandler.MaxSeekPositionProvider,
    ) {
        val offsetFromLiveEdge = livePlaybackPositionOffsetMs.get()
        val maxSeekMs = maxSeekPositionProvider.inMillis
        // A target beyond the max is clamped to the max.
        val positionInMs = position.toMillis().toInt().coerceAtMost(maxSeekMs)
        // The player position is shifted into the same client coordinates as the target.
        val currentPosition = exoPlayer.currentPosition + offsetFromLiveEdge

        // If the position is close to the max seek position, snap to it
        logger.d(
            "positionInMs: %d  maxSeekMs: %d  check snap to edge: %d",
            positionInMs, maxSeekMs, positionInMs - maxSeekMs
        )
        val seekToPositionInMs = if (abs(positionInMs - maxSeekMs) < OFFSET_SNAP_DISTANCE) {
            maxSeekMs
        } else {
            positionInMs
        }

        // Skip the seek request if the position is very close
        if (!isPlayerPaused.get() && abs(seekToPositionInMs - currentPosition) < OFFSET_TO_SKIP) {
            analyticsLogger.logAnalyticsEvent(
                PlaybackAnalyticsEventName.PLAYBACK_SEEK_IGNORED,
                emptyMap()
            )
            return
        }
        logger.d(
            "seekTo: %d (window pos: %d)  maxSeekMs: %d  currentPos: %d  offsetFromLiveEdge: %d",
            seekToPositionInMs, (seekToPositionInMs - offsetFromLiveEdge), maxSeekMs,
            exoPlayer.currentPosition, offsetFromLiveEdgeInMs
        )

        // A seek that is still buffering is closed before a new one starts.
        if (isBufferingToSeek.get()) {
            // Close the seeking session that is still buffering
            playerStateHandler?.reportSeekStopped()
        }

        // Add a 600ms skip to the requested position
        val seekToPositionWithOffsetRemoved = seekToPositionInMs - offsetFromLiveEdge + OFFSET_EXISTING_POSITION
        // The skip reported is the player-coordinate distance travelled; for example 60600 - 30000
        // gives 30600.
        currentPlaybackInfoProvider.notifySkipEvent(
            (seekToPositionWithOffsetRemoved - exoPlayer.currentPosition).toInt()
        )
        // Notify the PlaybackInfoProvider
        currentPlaybackInfoProvider.notifyVideoPlayerState(VideoPlayerState.SEEK_STARTED)

        // The state handler sees true only while the synchronous seekTo call runs.
        isRequestingSeek.set(true)
        exoPlayer.seekTo(seekToPositionWithOffsetRemoved.toLong())
        isRequestingSeek.set(false)

        // If seekTo did not leave the player buffering for the seek, the seek is closed
        // immediately.
        if (!isBufferingToSeek.get()) {
            playerStateHandler?.reportSeekStopped()
        }
        // The requested position, not the snapped one, is reported in seconds.
        if (!isPlaybackSpeedAltered.value) {
            // Notify the PlaybackInfoProvider
            currentPlaybackInfoProvider.notifyPositionInSeconds(position.toSeconds().toInt())
        }
        if (resumeAfter && !isPlaying()) {
            resumeInternal()
        }
    }

    /**
     * Resume is queued onto the UI thread whatever thread calls it.
     */
    override fun resume() {
        // make sure we play on main thread
        uiDispatchQueue.add(object : NormalQueueTask {
            override fun run() {
                resumeInternal()
            }
        })
    }

    /**
     * Audio focus and volume are restored even before the player is ready, but play() is called
     * only once playerIsReady is true.
     */
    private fun resumeInternal() {
        requestAudioFocus()
        restoreVolume()
        if (!playerIsReady.get()) {
            return
        }
        exoPlayer.play()
    }

    override fun pause() {
        logger.d("pause() called")
        pause(shouldReleaseAudioFocusInPip = false, shouldClosePip = false)
    }

    /**
     * A transient focus loss keeps audio focus in picture-in-picture and never closes it. A
     * permanent loss releases focus, and closes picture-in-picture only when isBellAtv(context) is
     * true. It always returns true.
     */
    override fun pauseForFocusLoss(transientFocusLoss: Boolean): Boolean {
        logger.d("pauseForFocusLoss() called with: transientFocusLoss = %s", transientFocusLoss)
        pause(
            shouldReleaseAudioFocusInPip = !transientFocusLoss,
            shouldClosePip = isBellAtv(context) && !transientFocusLoss
        )

        return true
    }

    /**
     * Reads the media player mode once, then lets PauseConsumer act on the UI queue under the
     * current playback's manager.
     */
    private fun pause(shouldReleaseAudioFocusInPip: Boolean, shouldClosePip: Boolean) {
        logger.d(
            "pause() called with: shouldReleaseAudioFocusInPip = %s, shouldClosePip = %s",
            shouldReleaseAudioFocusInPip, shouldClosePip
        )

        // make sure we pause on main thread
        mediaPlayer.mode().first()
            .observeOn(uiDispatchQueue)
            .subscribe(
                currentPlaybackSubscriptionManager,
                PauseConsumer(
                    shouldReleaseAudioFocusInPip = shouldReleaseAudioFocusInPip,
                    exoPlayerVideoPlayer = this,
                    shouldClosePip = shouldClosePip,
                )
            )
    }

    override fun duckVolume() {
        exoPlayer.volume = (audioVolumeDuckingPercentage.toFloat() / 100).coerceIn(0f, 1f)
    }

    override fun restoreVolume() {
        exoPlayer.volume = 1f
    }

    fun isPlaying(): Boolean {
        return exoPlayer.isPlaying
    }

    override fun keepScreenOn(keepScreenOn: Boolean) {
    }

    override fun playbackView(): SCRATCHObservable<View?> {
        return playbackView
    }

    override fun debugInfo(): SCRATCHObservable<String> {
        return debugInfo
    }

    /**
     * Tunneling needs the resolution's preference to be on: the UHD key for UHD, the general key
     * otherwise. Even then it stays off when the device name exactly matches an entry in the block
     * list.
     */
    private fun shouldEnableTunnelingForResolution(resolution: Resolution): Boolean {
        val preferenceKey = when (resolution) {
            Resolution.UHD -> FonseApplicationPreferenceKeys.EXOPLAYER_MULTIMEDIA_TUNNELING_UHD_ENABLED
            else -> FonseApplicationPreferenceKeys.EXOPLAYER_MULTIMEDIA_TUNNELING_ENABLED
        }
        val isPreferenceEnabled = applicationPreferences.getBoolean(preferenceKey)
        if (!isPreferenceEnabled) {
            return false
        }
        val denyList =
            applicationPreferences.getList(FonseApplicationPreferenceKeys.EXOPLAYER_MULTIMEDIA_TUNNELING_DEVICE_BLOCK_LIST)

        return !denyList.contains(PlatformSpecificImplementations.getInstance().deviceName)
    }

    /**
     * For CHANNEL with position 3600000 and a 30 s offset, minSeek is 3570000 and the max is
     * 3600000. A 600 s time shift gives max(3570000, 3000000) = 3570000, while a 10 s shift gives
     * 3590000. Time-shift sessions use the position minus the offset, but not earlier than the
     * bookmark; other sessions start at the bookmark.
     */
    internal fun getStartTimeInMs(
        playbackSession: PlaybackSession,
        positionInMs: Int,
        offsetFromLiveEdgeInSeconds: Int,
    ): Int {
        return if (playbackSession.playbackSessionType == PlaybackSessionType.CHANNEL) {
            val initialTimeShiftPositionInMs =
                playbackSession.liveBufferTimeShiftInSeconds.seconds.inWholeMilliseconds.toInt()
            val minSeek =
                positionInMs - offsetFromLiveEdgeInSeconds.seconds.inWholeMilliseconds.toInt()
            val defaultMaxSeek = positionInMs.coerceAtLeast(minSeek)
            logger.d("getStartTimeMS initialTimeShiftPositionInMs %d minSeek: %d maxSeek: %d",
                initialTimeShiftPositionInMs, minSeek, defaultMaxSeek
            )
            if (initialTimeShiftPositionInMs > 0) {
                minSeek.coerceAtLeast(defaultMaxSeek - initialTimeShiftPositionInMs)
            } else {
                defaultMaxSeek
            }
        } else if (playbackSession.playbackSessionType.isTimeshiftPlaybackSessionType) {
            (positionInMs - offsetFromLiveEdgeInSeconds.seconds.inWholeMilliseconds).coerceAtLeast(
                playbackSession.bookmarkInSeconds.seconds.inWholeMilliseconds
            ).toInt()
        } else {
            playbackSession.bookmarkInSeconds.seconds.inWholeMilliseconds.toInt()
        }
    }

    /**
     * CHANNEL and time-shift sessions clamp the forced start into the range from end minus offset
     * up to end; for example, with end 100000 and 30 s, a start of 50000 becomes 70000. A negative
     * offset makes that range empty, and coerceIn throws. Other sessions use the forced start as
     * given.
     */
    internal fun getStartTimeInMsForForcedStartPosition(
        startPositionInMs: Int,
        playbackSession: PlaybackSession,
        endPositionInMs: Int,
        offsetFromLiveEdgeInSeconds: Int,
    ): Int {
        return if (playbackSession.playbackSessionType == PlaybackSessionType.CHANNEL || playbackSession.playbackSessionType.isTimeshiftPlaybackSessionType) {
            startPositionInMs.coerceIn(
                endPositionInMs - offsetFromLiveEdgeInSeconds.seconds.inWholeMilliseconds.toInt(),
                endPositionInMs
            )
        } else {
            startPositionInMs
        }
    }

    /**
     * The restart is queued on the UI thread so the stop and start run back to back there.
     */
    private fun restartPlayer(
        subscriptionManager: SCRATCHSubscriptionManager,
        bundle: PlaybackSessionConfigurationBundle,
        startAtPositionInMs: Long?,
    ) {
        logger.d("restarting player")
        // Force restart on the UI thread
        uiDispatchQueue.add(object : NormalQueueTask {
            override fun run() {
                stopPlayer()
                startPlayer(subscriptionManager, bundle, startAtPositionInMs?.toInt())
            }
        })
    }

    /**
     * Destructured in setSubtitleViewStyles in declaration order.
     */
    private data class SubtitleViewStyles(
        val fractionalTextSize: Float,
        val paddingX: Int,
        val paddingY: Int,
    )

    /**
     * Turns each combined value into stop, restart or nothing, always on the UI queue under the
     * per-attach manager it was given.
     */
    private inner class BundleHandler(
        private val playbackSessionSubscriptionManager: SCRATCHSubscriptionManager,
    ) : SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        override fun accept(latestValues: SCRATCHObservableCombineLatest.LatestValues) {
            // Both the combined value and the subject's last result are checked, so anything
            // arriving while processing is disabled is ignored. The re-enable emission replays the
            // latest bundle.
            if (latestValues.from(disableBundleProcessing) || disableBundleProcessing.lastResult) {
                // Bypass the bundle handler while bundle processing is disabled
                return
            }

            val wantedSessionBundle: PlaybackSessionConfigurationBundle? =
                latestValues.from(playbackSessionConfigurationBundleObservable).let { if (it.isPresent()) it.get() else null }
            val wantedPlaybackSessionConfig: PlaybackSessionPlayerConfig? =
                wantedSessionBundle?.playbackSessionConfiguration?.playbackSession?.playerConfig

            logger.d("wantedSessionBundle %s", wantedSessionBundle)
            // On detach the player is stopped and cleared and the info provider reset. The Wi-Fi
            // bandwidth is saved if known, then the per-attach manager is cancelled, which ends
            // this subscription. The player is released unless the single-instance preference is
            // on.
            if (latestValues.from(shouldStopAllPlaybackToDetachObservable)) {
                logger.d("shouldStopAllPlaybackToDetachObservable stop()")
                exoPlayer.stop()

                currentPlaybackInfoProvider = NoPlaybackInfoProvider.sharedInstance()
                ExoPlayerLogger.sharedInstance.setPlaybackInfoProvider(null)
                logger.d("shouldStopAllPlaybackToDetachObservable clearMediaItems()")
                exoPlayer.clearMediaItems()
                logger.d("shouldStopAllPlaybackToDetachObservable release()")
                // Bandwidth is written only when the analytics handler exists and has a value.
                analyticsHandler?.getWifiAverageBandwidthInKbps()?.let { averageBandwidth ->
                    val averageBandwidthInKbps = averageBandwidth.toInt()
                    applicationPreferences.putInt(
                        FonseApplicationPreferenceKeys.EXOPLAYER_SAVED_WIFI_BANDWIDTH_IN_KBPS,
                        averageBandwidthInKbps
                    )
                    logger.d("writing average bandwidth: %d kbit/s", averageBandwidthInKbps)
                }

                playbackSessionSubscriptionManager.cancel()
                if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_USE_SINGLE_INSTANCE)) {
                    // DO NOT release or re-create the ExoPlayer
                } else {
                    exoPlayerFactory.releasePlayer()
                }
                return
            } else if (currentSessionBundle == null
                || wantedSessionBundle != currentSessionBundle
                || currentPlaybackSessionConfig == null
                || wantedPlaybackSessionConfig != currentPlaybackSessionConfig
            ) {
                // The current playback is torn down only if one exists.
                if (currentSessionBundle != null) {
                    stopPlayer()
                    currentSessionBundle = null
                    currentPlaybackSubscriptionManager.cancel()
                }

                // An empty wanted bundle leaves the player stopped.
                if (wantedSessionBundle == null) {
                    return
                }

                currentSessionBundle = wantedSessionBundle
                currentPlaybackSessionConfig = wantedPlaybackSessionConfig
                // The retry override is used at most once, converted from its duration to
                // milliseconds.
                val startPositionInMs = currentPositionOverride?.toMillis()?.toInt()
                currentPositionOverride = null
                startPlayer(
                    playbackSessionSubscriptionManager, wantedSessionBundle,
                    startPositionInMs
                )
            }
        }
    }
}
