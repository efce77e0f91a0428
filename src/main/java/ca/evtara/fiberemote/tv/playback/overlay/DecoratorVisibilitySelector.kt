/*
 * Maps an overlay decorator to its isVisible() observable, the same mapping as
 * DecoratorVisibilityMapper, held in a singleton that can be passed as a function value.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.scratch.core.event.SCRATCHObservable

internal object DecoratorVisibilitySelector : Function1<TvWatchOnDeviceOverlayDecorator, SCRATCHObservable<Boolean>> {

    override fun invoke(decorator: TvWatchOnDeviceOverlayDecorator): SCRATCHObservable<Boolean> {
        return decorator.isVisible()
    }
}
