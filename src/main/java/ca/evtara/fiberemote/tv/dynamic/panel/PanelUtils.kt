/*
 * Warms a panel's data before it is shown. A Prefetchable panel is prefetched. For a FlowPanel,
 * every new cells pager has its initial items prefetched, then the items of each later page, and
 * one more page is requested. Every subscription hangs on the given manager or on the child
 * manager handed to the pager callback.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import ca.evtara.fiberemote.core.ui.dynamic.Prefetchable
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

object PanelUtils {
    fun prefetchPanel(panel: Panel, subscriptionManager: SCRATCHSubscriptionManager) {
        if (panel is Prefetchable) {
            panel.prefetch(subscriptionManager)
        }
        if (panel is FlowPanel) {
            // The child manager passed with each pager owns that pager's item prefetches and page
            // subscription.
            panel.onCellsPagerUpdated()
                    .subscribeWithChildSubscriptionManager(subscriptionManager) { pager, manager ->
                        val dataIterator = pager.pageDataIterator()
                        for (item in dataIterator.initialItemsList) {
                            if (item is Prefetchable) {
                                (item as Prefetchable).prefetch(manager)
                            }
                        }
                        // Subscribing before next() is called means the requested page is caught
                        // even if it is delivered during that call.
                        dataIterator.onNextPageReceived()
                                .subscribe(manager) { pageData ->
                                    for (item in pageData.items) {
                                        if (item is Prefetchable) {
                                            (item as Prefetchable).prefetch(manager)
                                        }
                                    }
                                }
                        // Only one extra page is requested here; pages after it are prefetched
                        // only if something else advances the iterator.
                        if (dataIterator.hasNext()) {
                            dataIterator.next()
                        }
                    }
        }
    }
}
