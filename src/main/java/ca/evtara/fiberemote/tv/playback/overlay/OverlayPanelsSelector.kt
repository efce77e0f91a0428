/*
 * Maps an overlay decorator to its panels() observable, so callers that switch between decorators
 * receive the current decorator's list of horizontal flow panels.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.scratch.core.event.SCRATCHObservable

object OverlayPanelsSelector : Function1<TvWatchOnDeviceOverlayDecorator, SCRATCHObservable<List<HorizontalFlowPanel>>> {
    override fun invoke(decorator: TvWatchOnDeviceOverlayDecorator): SCRATCHObservable<List<HorizontalFlowPanel>> =
            decorator.panels()
}
