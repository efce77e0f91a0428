/*
 * Presents review items as ReviewItemCardView cards built with the panel and the image binder.
 * Each card is initialised with the presenter's UI tree queue and wrapped in a UIQueueViewHolder
 * that keeps that queue. bindViewHolder only sets the item, and the card's subscriptions start in
 * onViewAttachedToWindow, so setItem must run before bind.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.BaseContentItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.ReviewItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

class ReviewItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val executionQueue: SCRATCHExecutionQueue,
    private val panel: FlowPanel,
    private val imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue
) : BasePresenter(subscriptionManager, uiTreeQueue) {

    override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val cardView: BaseContentItemCardView<ReviewItem> = ReviewItemCardView(parent.context, panel, imageFlowBinder)
        cardView.init(uiTreeQueue)
        return UIQueueViewHolder(cardView, uiTreeQueue)
    }

    override fun bindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        val reviewItem = item as ReviewItem
        val cardView = viewHolder.view as ReviewItemCardView
        cardView.setItem(reviewItem)
    }

    /**
     * The queue is read back from the holder rather than from the presenter, so bind gets the same
     * queue the card was initialised with; a holder of any other type fails the cast.
     */
    override fun onViewAttachedToWindow(
        viewHolder: Presenter.ViewHolder,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        val cardView = viewHolder.view as ReviewItemCardView
        cardView.bind(subscriptionManager, executionQueue,
            (viewHolder as UIQueueViewHolder).uiTreeQueue)
    }
}
