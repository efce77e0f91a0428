/*
 * Pauses the wrapped ExoPlayer for a given player mode; when that mode is PIP it may first release
 * audio focus and close the media player, as the two constructor flags choose.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import ca.evtara.fiberemote.core.media.player.MediaPlayer

internal class ExoPlayerVideoPlayerPauseLambda(
    private val shouldReleaseAudioFocusInPip: Boolean,
    private val videoPlayer: ExoPlayerVideoPlayer,
    private val shouldClosePip: Boolean,
) : Function1<MediaPlayer.Mode?, Unit> {
    override fun invoke(mode: MediaPlayer.Mode?) {
        if (mode == MediaPlayer.Mode.PIP) {
            if (shouldReleaseAudioFocusInPip) {
                videoPlayer.releaseAudioFocus()
            }
            if (shouldClosePip) {
                videoPlayer.mediaPlayer.close()
            }
        }
        videoPlayer.exoPlayer.pause()
    }
}
