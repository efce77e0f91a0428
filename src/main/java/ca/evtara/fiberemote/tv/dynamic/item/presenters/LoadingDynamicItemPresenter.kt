/*
 * Presents placeholder loading items. Each holder wraps a plain LoadingDynamicItemView. Binding
 * attaches the item and adds the returned subscription to the manager, so the attachment ends when
 * that manager is cancelled.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.LoadingDynamicItemView
import ca.evtara.fiberemote.uitree.UITreeQueue
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class LoadingDynamicItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    uiTreeQueue: UITreeQueue
) :
    BasePresenter(subscriptionManager, uiTreeQueue) {
    override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        return Presenter.ViewHolder(LoadingDynamicItemView(parent.context))
    }

    override fun bindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        val loadingItem = item as LoadingDynamicItem
        subscriptionManager.add(loadingItem.attach())
    }

    /**
     * Nothing is done on attach; all the work happens when the holder is bound.
     */
    override fun onViewAttachedToWindow(
        viewHolder: Presenter.ViewHolder,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
    }
}
