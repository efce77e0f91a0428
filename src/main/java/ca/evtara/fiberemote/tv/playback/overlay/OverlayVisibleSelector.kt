/*
 * Returns the decorator's isVisible() observable, the same mapping as the two internal visibility
 * mappers but publicly visible.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.scratch.core.event.SCRATCHObservable

object OverlayVisibleSelector : Function1<TvWatchOnDeviceOverlayDecorator, SCRATCHObservable<Boolean>> {
    override fun invoke(decorator: TvWatchOnDeviceOverlayDecorator): SCRATCHObservable<Boolean> =
            decorator.isVisible()
}
