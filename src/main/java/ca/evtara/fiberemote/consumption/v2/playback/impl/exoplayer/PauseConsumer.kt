package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.media.player.MediaPlayer
import com.dralanor.scratch.core.event.SCRATCHConsumer

/**
 * Pauses the player for the media player mode it receives; in picture-in-picture it may also give
 * up the audio focus and close the player.
 */
internal class PauseConsumer(
    shouldReleaseAudioFocusInPip: Boolean,
    exoPlayerVideoPlayer: ExoPlayerVideoPlayer,
    shouldClosePip: Boolean,
) : SCRATCHConsumer<MediaPlayer.Mode> {

    private val pause = ExoPlayerVideoPlayerPauseLambda(shouldReleaseAudioFocusInPip, exoPlayerVideoPlayer, shouldClosePip)

    override fun accept(mode: MediaPlayer.Mode) {
        pause(mode)
    }
}
