package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dralanor.scratch.core.event.SCRATCHCancelable

open class ExoPlayerListener : Player.Listener {

    private var player: ExoPlayer? = null

    open fun register(player: ExoPlayer): SCRATCHCancelable {
        // Detaching first keeps this listener on one player at a time; the returned cancelable
        // detaches it again while that player is still the registered one.
        unregister()
        this.player = player
        player.addListener(this)
        return SCRATCHCancelable { if (this.player === player) unregister() }
    }

    protected open fun unregister() {
        player?.removeListener(this)
        player = null
    }

    protected fun player() = player
}
