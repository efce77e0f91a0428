/*
 * Narrows the generic decorator to its TV type with a plain as cast. Any other implementation
 * throws ClassCastException when invoked, so callers must only feed it TV decorators.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator

/**
 * Cast the given [WatchOnDeviceOverlayDecorator] into it's [TvWatchOnDeviceOverlayDecorator] implementation
 */
object OverlayDecoratorToTvCast : Function1<WatchOnDeviceOverlayDecorator, TvWatchOnDeviceOverlayDecorator> {
    override fun invoke(decorator: WatchOnDeviceOverlayDecorator): TvWatchOnDeviceOverlayDecorator =
            decorator as TvWatchOnDeviceOverlayDecorator
}
