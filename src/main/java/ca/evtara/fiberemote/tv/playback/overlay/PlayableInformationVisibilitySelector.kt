/*
 * Maps a decorator to the visibility of its playable information section rather than of the whole
 * overlay, by chaining playableInformation().isVisible().
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import com.dralanor.scratch.core.event.SCRATCHObservable

object PlayableInformationVisibilitySelector : Function1<TvWatchOnDeviceOverlayDecorator, SCRATCHObservable<Boolean>> {

    override fun invoke(decorator: TvWatchOnDeviceOverlayDecorator): SCRATCHObservable<Boolean> =
            decorator.playableInformation().isVisible()
}
