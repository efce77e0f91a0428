/*
 * Swaps the two card hooks of FixedRatioContentItemPresentersContainer. Presenters are still made
 * one per width and height pair, but each builds this subclass's card view, and the cache name
 * starts with that class's simple name. Its cards are therefore never reused for the parent's
 * cards of the same ratio.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import ca.evtara.fiberemote.core.artwork.RatioCalculator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.dynamic.item.views.ContentItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.NetflixContentItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

/**
 * Like its parent, one presenter per artwork ratio, but the cards are Netflix cards, which also
 * report their tile impressions.
 */
class NetflixContentItemPresentersContainer(
    subscriptionManager: SCRATCHSubscriptionManager,
    executionQueue: SCRATCHExecutionQueue,
    flowPanel: FlowPanel,
    imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue
) : FixedRatioContentItemPresentersContainer(subscriptionManager, executionQueue, flowPanel, imageFlowBinder, uiTreeQueue) {

    /**
     * For a 16x9 item, the cache name becomes this simple name followed by "_16x9".
     */
    override fun cardViewName(): String = NetflixContentItemCardView::class.java.simpleName

    /**
     * Takes the same parameters as the parent factory, so the presenter calls it the same way.
     */
    override fun createCardView(context: Context, panel: FlowPanel, imageFlowBinder: ImageFlowBinder, ratioCalculator: RatioCalculator): ContentItemCardView =
        NetflixContentItemCardView(context, panel, imageFlowBinder, ratioCalculator)
}
