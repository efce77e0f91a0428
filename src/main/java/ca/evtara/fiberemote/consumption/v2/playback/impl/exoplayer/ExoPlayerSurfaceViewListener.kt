/*
 * Keeps the player surface's layout size in step with a boolean mode stream and with video size
 * changes. Registering subscribes to the stream for changes only, handled on the UI thread. Each
 * value resizes the surface and is stored for later video size events to reuse. Cancelling the
 * returned manager ends both this subscription and the parent registration.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.view.SurfaceView
import android.view.ViewGroup
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Resizes the player SurfaceView according to Safe For Work mode: while it is enabled, the surface
 * is shrunk to [ExoPlayerSurfaceViewListener.MIN_SURFACE_WIDTH] x [ExoPlayerSurfaceViewListener.MIN_SURFACE_HEIGHT],
 * otherwise it matches its parent.
 */
class ExoPlayerSurfaceViewListener(private val playerSurfaceView: SurfaceView,
                                   private val isSafeForWorkModeEnabledObservable: SCRATCHObservable<Boolean>) : ExoPlayerListener() {

    /**
     * Created in register; onVideoSizeChanged never touches it.
     */
    private lateinit var subscriptionManager: SCRATCHSubscriptionManager
    /**
     * Last mode value seen, starting false, so video size events before any emission restore the
     * full size.
     */
    private val isSafeForWorkModeEnabled = AtomicBoolean()

    override fun register(player: ExoPlayer): SCRATCHCancelable {
        super.register(player).apply {
            // Holds the parent's cancelable, so cancelling one handle releases both.
            subscriptionManager = SCRATCHSubscriptionManager().also { it.add(this) }
            isSafeForWorkModeEnabledObservable
                    .distinctUntilChanged()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager) {
                        updateSize(it)
                        // The surface is resized before the stored flag changes.
                        isSafeForWorkModeEnabled.set(it)
                    }
        }
        return subscriptionManager
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        updateSize(isSafeForWorkModeEnabled.get())
    }

    private fun updateSize(enabled: Boolean) {
        // Mutates the existing layout params in place, so requestLayout is needed for the new size
        // to take effect.
        playerSurfaceView.layoutParams.apply {
            width = if (enabled) MIN_SURFACE_WIDTH else ViewGroup.LayoutParams.MATCH_PARENT
            height = if (enabled) MIN_SURFACE_HEIGHT else ViewGroup.LayoutParams.MATCH_PARENT
        }.also { playerSurfaceView.requestLayout() }
    }

    companion object {
        private const val MIN_SURFACE_HEIGHT = 28
        private const val MIN_SURFACE_WIDTH = 50
    }
}
