/*
 * Base listener that attaches itself to one ExoPlayer at a time. register first detaches from any
 * earlier player, and the returned cancelable detaches from the current one.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener

import com.dralanor.scratch.core.event.SCRATCHCancelable

open class ExoPlayerAnalyticsListener : AnalyticsListener {
    private var player: ExoPlayer? = null

    open fun register(
        player: ExoPlayer
    ): SCRATCHCancelable {
        unregister()

        this.player = player
        player.addAnalyticsListener(this)

        return SCRATCHCancelable {
            unregister()
        }
    }

    /**
     * Calling this more than once is harmless, because after the first call player is null.
     */
    private fun unregister() {
        player?.removeAnalyticsListener((this))
        player = null
    }
}
