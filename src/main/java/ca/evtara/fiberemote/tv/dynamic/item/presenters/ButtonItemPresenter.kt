/*
 * Builds and binds button cards for a flow panel. doCreateViewHolder creates a ButtonItemCardView
 * with the panel and image binder, initialises it with the UI tree queue and wraps it in a
 * UIQueueViewHolder. bindViewHolder just passes the ButtonItem to the card. onViewAttachedToWindow
 * then binds the card using the attachment's subscription manager, the execution queue and the
 * queue held by the holder.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.BaseContentItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.ButtonItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

class ButtonItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val executionQueue: SCRATCHExecutionQueue,
    private val panel: FlowPanel,
    private val imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue
) : BasePresenter(subscriptionManager, uiTreeQueue) {
    override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val buttonItemCardView: BaseContentItemCardView<ButtonItem> = ButtonItemCardView(
            parent.context,
            panel,
            imageFlowBinder
        )
        // Initialisation happens once per created view, before the holder is returned.
        buttonItemCardView.init(uiTreeQueue)
        return UIQueueViewHolder(buttonItemCardView, uiTreeQueue)
    }

    override fun bindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        (viewHolder.view as ButtonItemCardView).setItem(item as ButtonItem)
    }

    /**
     * Subscriptions start here rather than in bindViewHolder, so the item set earlier is only
     * observed after the view is attached.
     */
    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder, subscriptionManager: SCRATCHSubscriptionManager) {
        (viewHolder.view as ButtonItemCardView).bind(
            subscriptionManager,
            executionQueue,
            (viewHolder as UIQueueViewHolder).uiTreeQueue
        )
    }
}
