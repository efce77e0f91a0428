/*
 * Keeps an AspectRatioFrameLayout in step with the player's video shape. The ratio is applied from
 * the player's current size at register, and again on every video size change.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout

import com.dralanor.scratch.core.event.SCRATCHCancelable

class ExoPlayerAspectRatioFrameLayoutListener(
    private val aspectRatioFrameLayout: AspectRatioFrameLayout
) : ExoPlayerListener() {
    override fun register(player: ExoPlayer): SCRATCHCancelable {
        setAspectRatio(player.videoSize)
        return super.register(player)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        setAspectRatio(videoSize)
    }

    private fun setAspectRatio(videoSize: VideoSize) {
        val videoSizeWidth = videoSize.width
        val videoSizeHeight = videoSize.height

        // The width is scaled by the pixel aspect ratio. For example, 1440x1080 with a pixel ratio
        // of 1.333 gives about 1.777, and 1920x1080 with a ratio of 1.0 gives the same.
        val aspectRatio = if (videoSizeHeight != 0 && videoSizeWidth != 0) {
            (videoSizeWidth * videoSize.pixelWidthHeightRatio) / videoSizeHeight
        } else {
            // If either dimension is zero, as before any video size is known, the layout gets 0f.
            0f
        }

        aspectRatioFrameLayout.setAspectRatio(aspectRatio)
    }
}
