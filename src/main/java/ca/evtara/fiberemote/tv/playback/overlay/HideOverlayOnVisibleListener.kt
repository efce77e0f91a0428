/*
 * Hides the paired decorator's overlay when the second value of a combined pair is true. A false
 * value does nothing, so this listener never shows the overlay.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair

object HideOverlayOnVisibleListener : Function1<SCRATCHObservableCombinePair.PairValue<TvWatchOnDeviceOverlayDecorator, Boolean>, Unit> {
    override fun invoke(tuple: SCRATCHObservableCombinePair.PairValue<TvWatchOnDeviceOverlayDecorator, Boolean>) {
        val tvOverlayDecorator = tuple.first()
        val isVisible = tuple.second()

        if (isVisible) {
            tvOverlayDecorator.hideOverlay()
        }
    }
}
