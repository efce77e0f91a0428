/*
 * Builds and caches one media3 ExoPlayer together with its track selector and audio language
 * selector, and tracks which video player is attached. getPlayer reuses the cached bundle while
 * the tunneling audio-session preference and the detach-surface timeout still match the values it
 * was built with. When they differ, createPlayerBundle releases the old player and builds a new
 * one from the current preferences. refreshSettings pushes the codec priority lists into the
 * current bundle and runs after every build. attachToPlayer and resetCurrentPlayer are
 * synchronized and register with the caller's subscription manager, so an attachment is dropped
 * when that manager cancels.
 */
package ca.evtara.fiberemote.injection.module

import android.content.Context

import androidx.media3.common.C
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerLogger
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerTrackSelector
import ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer.ExoPlayerVideoPlayer
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.utils.DataUnit
import ca.evtara.fiberemote.core.watchon.device.AudioLanguageSelector
import ca.evtara.fiberemote.core.watchon.device.impl.AudioLanguageSelectorImpl
import ca.evtara.fiberemote.ticore.logging.LoggerFactory

import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.logging.SCRATCHLogLevel

class ExoPlayerFactory(
    private val context: Context,
    private val applicationPreferences: ApplicationPreferences,
    private val isSurroundSoundEnabled: SCRATCHObservable<Boolean>
) {

    /**
     * Keeps a player together with the selectors it was built with, so callers adjust tracks on
     * the same instances the player uses.
     */
    data class ExoPlayerBundle(
        val exoPlayer: ExoPlayer,
        val trackSelector: ExoPlayerTrackSelector,
        val languageSelector: AudioLanguageSelector
    )

    private val logger = LoggerFactory.withName(ExoPlayerFactory::class.java)
        .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
        .build()

    /**
     * Null before the first getPlayer call and after releasePlayer, and otherwise holds the bundle
     * that getPlayer returns while the reuse checks pass.
     */
    private var currentPlayerBundle: ExoPlayerBundle? = null
    private var currentVideoPlayer: ExoPlayerVideoPlayer? = null
    private var currentVideoPlayerCancelable: SCRATCHCancelable? = null
    /**
     * Holds the timeout the current player was built with, already raised to at least 2000 ms.
     */
    private var detachSurfaceTimeout = 0
    /**
     * The distinct-audio-session preference the current player was built under. media3 has no
     * switch for it, so it only decides when the player is built again.
     */
    private var useDifferentAudioSessionIdForTunneling = false

    /**
     * A cached bundle is returned only while canReusePlayerBundle holds; otherwise a new bundle is
     * built and cached.
     */
    fun getPlayer(): ExoPlayerBundle =
        currentPlayerBundle?.takeIf { canReusePlayerBundle() } ?: createPlayerBundle()

    fun releasePlayer() {
        logger.d("releasePlayer()")
        // Clearing the field after release makes the next getPlayer build a new player rather than
        // hand out a released one.
        currentPlayerBundle?.exoPlayer?.release()
        currentPlayerBundle = null
    }

    private fun canReusePlayerBundle(): Boolean {
        // A changed preference forces a new player rather than reusing one built under the old
        // value.
        if (useDifferentAudioSessionIdForTunneling != applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_USE_DISTINCT_AUDIO_SESSION_FOR_TUNNELING)) {
            return false
        }

        // Uses the same clamp as createPlayerBundle so the values compare alike; for example, a
        // stored 500 becomes 2000 and matches a player built with 2000, so no rebuild happens.
        if (detachSurfaceTimeout != applicationPreferences.getInt(FonseApplicationPreferenceKeys.EXOPLAYER_DETACH_SURFACE_TIMEOUT_MS).coerceAtLeast(2_000)) {
            return false
        }

        return true
    }

    private fun createPlayerBundle(): ExoPlayerBundle {
        // Releases the old player so it does not keep running alongside the new one.
        currentPlayerBundle?.apply {
            releasePlayer()
        }
        val languageSelector = AudioLanguageSelectorImpl(applicationPreferences)
        val descriptiveVideoObservable = applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DESCRIPTIVE_VIDEO)
        val trackSelector = ExoPlayerTrackSelector(isSurroundSoundEnabled, descriptiveVideoObservable!!, languageSelector, context)
        val builder = DefaultBandwidthMeter.Builder(context)
        val savedWifiBandwidthKbps = applicationPreferences.getInt(FonseApplicationPreferenceKeys.EXOPLAYER_SAVED_WIFI_BANDWIDTH_IN_KBPS)
        // A zero or negative saved value leaves the meter's default Wi-Fi estimate in place.
        if (savedWifiBandwidthKbps > 0) {
            builder.setInitialBitrateEstimate(
                C.NETWORK_TYPE_WIFI,
                DataUnit.KILOBYTES.toBytes(savedWifiBandwidthKbps.toLong(), DataUnit.System.BINARY)
            )
        }

        // Records the build-time preference so canReusePlayerBundle can later detect a change.
        useDifferentAudioSessionIdForTunneling =
            applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.EXOPLAYER_USE_DISTINCT_AUDIO_SESSION_FOR_TUNNELING)

        detachSurfaceTimeout = applicationPreferences.getInt(FonseApplicationPreferenceKeys.EXOPLAYER_DETACH_SURFACE_TIMEOUT_MS)
            .coerceAtLeast(2_000)

        logger.d("createPlayer detachSurfaceTimeout: $detachSurfaceTimeout")

        // Routes media3 log output through the shared ExoPlayerLogger, whose settings
        // refreshSettings reloads.
        Log.setLogger(ExoPlayerLogger.sharedInstance)

        val player = ExoPlayer.Builder(context)
            .setDetachSurfaceTimeoutMs(detachSurfaceTimeout.toLong())
            .setTrackSelector(trackSelector)
            .setBandwidthMeter(builder.build())
            .build()

        return ExoPlayerBundle(player, trackSelector, languageSelector).also {
            // Cached before refreshSettings runs, because refreshSettings only updates
            // currentPlayerBundle.
            currentPlayerBundle = it

            refreshSettings()

            logger.d("Created ExoPlayerBundle")
        }
    }

    fun refreshSettings() {
        logger.d("refreshSettings()")
        ExoPlayerLogger.sharedInstance.refreshSettings()
        val stereoCodecPriorityList =
            applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_STEREO)
        val surroundCodecPriorityList =
            applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_AUDIO_CODECS_PRIORITY_LIST_SURROUND)

        // With no bundle, only the logger settings change, and the next build calls this method
        // again.
        currentPlayerBundle?.let { player ->
            player.trackSelector.apply {
                // The lists are read with !!, so a missing preference throws here, but only while
                // a bundle exists.
                audioCodecPriorityListStereo = stereoCodecPriorityList!!
                audioCodecPriorityListSurround = surroundCodecPriorityList!!
            }
            player.languageSelector.refreshAudioTrackIdentifiers()
        }
    }

    /**
     * Prepare the player so he can be attached.
     * Calling this methods will detach the previous player.
     */
    @Synchronized
    internal fun attachToPlayer(player: ExoPlayerVideoPlayer, subscriptionManager: SCRATCHSubscriptionManager) {
        logger.d("attachToPlayer()")
        // Cancels the previous player's attachment before the new one is recorded.
        SCRATCHCancelableUtil.safeCancel(currentVideoPlayerCancelable)

        currentVideoPlayer = player
        player.attach().also {
            currentVideoPlayerCancelable = it
            subscriptionManager.add(it)
        }
        // When the caller's subscription manager cancels, this clears the current-player fields.
        subscriptionManager.add(SCRATCHCancelable {
            resetCurrentPlayer(player)
        })
    }

    @Synchronized
    private fun resetCurrentPlayer(player: ExoPlayerVideoPlayer) {
        logger.d("resetCurrentPlayer()")
        // The equality check keeps a late cancel from an older player from clearing a newer one;
        // for example, attach A, then attach B, then A's manager cancels, and B stays current.
        if (currentVideoPlayer == player) {
            currentVideoPlayer = null
            currentVideoPlayerCancelable = null
        }
    }
}
