/*
 * Starts image prefetching for overlay panels when told the overlay is visible. Every subscription
 * is tied to the manager passed in with the flag.
 */
package ca.evtara.fiberemote.tv.playback.overlay

import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator
import ca.evtara.fiberemote.tv.dynamic.panel.PanelUtils
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Prefetch all the panels' image resources for the latest given [SCRATCHObservable<TvWatchOnDeviceOverlayDecorator>],
 * but only if its visibility is set to visible.
 */
class VisiblePanelsPrefetcher(private val overlayDecoratorObservable: SCRATCHObservable<TvWatchOnDeviceOverlayDecorator>) : Function2<Boolean, SCRATCHSubscriptionManager, Unit> {
    override fun invoke(isVisible: Boolean, subscriptions: SCRATCHSubscriptionManager) {
        // A false value starts nothing and leaves earlier subscriptions untouched. Each true call
        // adds another subscription chain to the manager.
        if (isVisible) {
            // switchMap drops the panels of an earlier decorator once a new one arrives. Each
            // emitted list prefetches every panel under the same manager.
            overlayDecoratorObservable
                    .switchMap { it.panels() }
                    .subscribe(subscriptions) { panels ->
                        panels.forEach { panel ->
                            PanelUtils.prefetchPanel(panel, subscriptions)
                        }
                    }
        }
    }
}
