/*
 * Translates ExoPlayer playback-state, playing, play-when-ready and track callbacks into
 * VideoPlayerState and tunneling notices on the PlaybackInfoProvider. It shares flags with other
 * code: it reads isRequestingSeek to tell seek buffering from ordinary buffering, sets
 * isBufferingToSeek and consumes it when buffering ends, and writes isPlayerPaused, which
 * reportSeekStopped reads to restore paused or resumed state. Buffering notices are held back
 * while switching to the long buffer or while playback speed is altered. The long-buffer flag is
 * bound to an observable through a subscription that lasts until unregister.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.annotation.SuppressLint

import androidx.media3.common.Player
import androidx.media3.common.Tracks

import ca.evtara.fiberemote.ticore.logging.Logger
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider
import ca.evtara.fiberemote.ticore.util.BindableBoolean
import ca.evtara.fiberemote.ticore.util.CoreBoolean

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import java.util.concurrent.atomic.AtomicBoolean

class ExoPlayerStateHandler(
    private val playbackInfoProvider: PlaybackInfoProvider,
    private val isPlayerPaused: AtomicBoolean,
    private val isBufferingToSeek: AtomicBoolean,
    private val isRequestingSeek: AtomicBoolean,
    isSwitchingToLongBufferObservable: SCRATCHObservable<Boolean>,
    private val isPlaybackSpeedAltered: CoreBoolean,
    private val trackSelector: ExoPlayerTrackSelector,
    private val logger: Logger,
) : ExoPlayerListener() {
    /**
     * True from a STATE_BUFFERING callback until the next different state; end-of-buffering
     * handling runs only while it is set.
     */
    private var isBuffering: Boolean = false

    /**
     * The first playing transition reports PLAY_STARTED and later ones PLAY_RESUMED; nothing here
     * resets it.
     */
    private var isPlayStartedReported: Boolean = false

    private val subscriptionManager = SCRATCHSubscriptionManager()
    /**
     * The binding's subscription lives in subscriptionManager and is cancelled in unregister.
     */
    private val isSwitchingToLongBuffer = BindableBoolean().bindTo(isSwitchingToLongBufferObservable, subscriptionManager)

    init {
        // Tunneling is reported off until a track change tells otherwise.
        playbackInfoProvider.notifyTunneling(false)
    }

    override fun unregister() {
        super.unregister()
        subscriptionManager.cancel()
    }

    /**
     * SEEK_STOPPED is always sent; unless speed is altered, it is followed by PLAY_PAUSED or
     * PLAY_RESUMED taken from isPlayerPaused.
     */
    fun reportSeekStopped() {
        playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.SEEK_STOPPED)
        if (isPlaybackSpeedAltered.value) return

        if (isPlayerPaused.get()) {
            playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_PAUSED)
        } else {
            playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_RESUMED)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        logger.d("onPlaybackStateChanged: %s", ExoPlayerUtils.playerStateToString(playbackState))

        if (playbackState == Player.STATE_BUFFERING) {
            // Buffering during a seek request is flagged, so that its end is reported as a stopped
            // seek rather than stopped buffering.
            if (isRequestingSeek.get()) {
                isBufferingToSeek.set(true)
            } else if (!isSwitchingToLongBuffer.value && !isPlaybackSpeedAltered.value) {
                playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.BUFFERING_STARTED)
            }
            isBuffering = true
        } else if (isBuffering) {
            // getAndSet clears the flag, so each seek's buffering ends with a single seek-stopped
            // report.
            if (isBufferingToSeek.getAndSet(false)) {
                reportSeekStopped()
            } else {
                if (isSwitchingToLongBuffer.value) {
                    playbackInfoProvider.notifyIsSwitchingToLongBuffer(false)
                } else if (!isPlaybackSpeedAltered.value) {
                    playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.BUFFERING_STOPPED)
                    // A player that is not set to play also reports PLAY_PAUSED; a missing player
                    // does not.
                    val pausedBuffering = player()?.playWhenReady == false
                    if (pausedBuffering) {
                        playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_PAUSED)
                    }
                }
            }
            isBuffering = false
        }

        // These checks run after the buffering branch, so leaving buffering into IDLE or ENDED
        // sends both notices.
        if (playbackState == Player.STATE_IDLE) {
            playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_STOPPED)
        }

        if (playbackState == Player.STATE_ENDED) {
            playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.END_REACHED)
        }

        if (playbackState == Player.STATE_READY) {
            // Runs on every transition to READY, not only the first.
            trackSelector.setInitialMaxBitrate(0)
        }
    }

    @SuppressLint("SwitchIntDef")
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        logger.d("onIsPlayingChanged(%s)", isPlaying)

        if (isPlaying) {
            isPlayerPaused.set(false)
            if (!isPlayStartedReported) {
                isPlayStartedReported = true
                playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_STARTED)
            } else {
                playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_RESUMED)
            }
        } else {
            // Expects a registered player, because player() is force-unwrapped here.
            val state = player()!!.playbackState
            logger.d("State = %s", ExoPlayerUtils.playerStateToString(state))
            // Stopping in BUFFERING or ENDED sends nothing here; onPlaybackStateChanged covers
            // those states.
            when (state) {
                Player.STATE_IDLE -> playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_STOPPED)
                Player.STATE_READY -> playbackInfoProvider.notifyVideoPlayerState(VideoPlayerState.PLAY_PAUSED)
            }
        }
    }

    override fun onPlayWhenReadyChanged(
        playWhenReady: Boolean,
        reason: Int,
    ) {
        logger.d("onPlayWhenReadyChanged(%s, %s)", playWhenReady, reason)
        // Only user requests change the paused flag; other reasons leave it as it was.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST) {
            isPlayerPaused.set(!playWhenReady)
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        logger.d("onIsLoadingChanged(%s)", isLoading)
    }

    override fun onTracksChanged(tracks: Tracks) {
        logger.d("onTracksChanged")
        // Re-read on every track change; a missing player reports false.
        playbackInfoProvider.notifyTunneling(player()?.isTunnelingEnabled == true)
        // The remaining loop only logs each group's tracks and their formats.
        for (group in tracks.groups) {
            logger.d("Group %s", ExoPlayerUtils.trackTypeToString(group.type))
            for (i in 0 until group.length) {
                val trackFormat = group.getTrackFormat(i)
                val trackSelected = group.isTrackSelected(i)
                logger.d(
                    "Track %d selected: %s bitrate: %d lang: %s codec: %s sampleMime: %s channelCount: %d pcmEncoding: %d roleFlag: %d",
                    i,
                    trackSelected,
                    trackFormat.bitrate.toLong(),
                    trackFormat.language,
                    trackFormat.codecs,
                    trackFormat.containerMimeType,
                    trackFormat.channelCount,
                    trackFormat.pcmEncoding,
                    trackFormat.roleFlags,
                )
            }
        }
    }
}
