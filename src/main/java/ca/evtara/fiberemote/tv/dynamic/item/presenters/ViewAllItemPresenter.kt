/*
 * Shows view-all banner items as TV cards. doCreateViewHolder builds a ViewAllItemCardView set up
 * for the panel's item type and wraps it in a UIQueueViewHolder that carries the UI tree queue.
 * bindViewHolder passes the item to the card, and onViewAttachedToWindow binds the card's
 * subscriptions once it is on screen.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.ViewGroup

import ca.evtara.fiberemote.core.ui.dynamic.item.ViewAllBannerItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.ViewAllItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

class ViewAllItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val executionQueue: SCRATCHExecutionQueue,
    private val panel: FlowPanel,
    private val imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue) : BasePresenter(subscriptionManager, uiTreeQueue) {

    override fun doCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = ViewAllItemCardView(parent.context, panel, imageFlowBinder)
                .apply {
                    init(uiTreeQueue)
                    setItemType(panel.itemType())
                }
        return UIQueueViewHolder(view, uiTreeQueue)
    }

    override fun bindViewHolder(viewHolder: ViewHolder, item: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        val cardView = viewHolder.view as ViewAllItemCardView
        // The cast throws if this presenter is given any item that is not a ViewAllBannerItem.
        val dynamicItem = item as ViewAllBannerItem
        cardView.setItem(dynamicItem)
    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder, subscriptionManager: SCRATCHSubscriptionManager) {
        val view = viewHolder.view as ViewAllItemCardView
        // This cast only holds because doCreateViewHolder always returns a UIQueueViewHolder; the
        // card binds against that holder's own queue.
        val subscriptionQueue = (viewHolder as UIQueueViewHolder).uiTreeQueue
        view.bind(subscriptionManager, executionQueue, subscriptionQueue)
    }

}
