/*
 * Chooses, caches and binds card views for content items according to the panel's item type.
 * Person and poster types get their own card classes and all other types get ContentItemCardView;
 * getCachableViewClassName reports the same choice as a simple class name for the view cache,
 * which supportsViewCache turns on. The panel reference is cleared once the constructor's
 * subscription manager cancels, after which creation yields a holder with no card and no cache
 * name. Binding sets the item and binds at once only for a view that is already attached;
 * otherwise it waits for onViewAttachedToWindow.
 */
package ca.evtara.fiberemote.tv.dynamic.item.presenters

import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.tv.dynamic.item.views.ContentItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.PersonItemCardView
import ca.evtara.fiberemote.tv.dynamic.item.views.PosterItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.evtara.fiberemote.util.FlowPanelUtils

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

open class ContentItemPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val executionQueue: SCRATCHExecutionQueue,
    private var panel: FlowPanel?,
    private val imageFlowBinder: ImageFlowBinder,
    uiTreeQueue: UITreeQueue
) : BasePresenter(subscriptionManager, uiTreeQueue) {
    override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // The property is copied into a local so the null check smart-casts, since the cancelable
        // in init can set the property to null.
        val panel = this.panel
        var contentItemCardView: ContentItemCardView? = null
        if (panel != null) {
            // The ratio depends only on the item type and is passed to whichever card class is
            // chosen below.
            val artworkRatio: ArtworkRatio = FlowPanelUtils.getArtworkRatio(panel.itemType())
            // For example, a CONTENT_ITEM_POSTER panel gets a PosterItemCardView, while any type
            // other than person or poster falls to the generic card.
            when (panel.itemType()) {
                FlowPanel.ItemType.CONTENT_ITEM_PERSON -> contentItemCardView =
                    PersonItemCardView(parent.context, panel, imageFlowBinder, artworkRatio)

                FlowPanel.ItemType.CONTENT_ITEM_POSTER -> contentItemCardView =
                    PosterItemCardView(parent.context, panel, imageFlowBinder, artworkRatio)

                else -> contentItemCardView = ContentItemCardView(
                    parent.context,
                    panel,
                    imageFlowBinder,
                    artworkRatio
                )
            }
        }

        // When the panel has been cleared the card stays null, init is skipped, and the holder
        // wraps a null view.
        contentItemCardView?.init(uiTreeQueue)
        return UIQueueViewHolder(contentItemCardView, uiTreeQueue)
    }

    /**
     * This must pick the same class as the when in doCreateViewHolder for each item type, or
     * cached views would not match what creation builds.
     */
    override fun getCachableViewClassName(): String? {
        val panel = this.panel ?: return null
        return when (panel.itemType()) {
            FlowPanel.ItemType.CONTENT_ITEM_PERSON -> PersonItemCardView::class.simpleName
            FlowPanel.ItemType.CONTENT_ITEM_POSTER -> PosterItemCardView::class.simpleName
            else -> ContentItemCardView::class.simpleName
        }
    }

    override fun bindViewHolder(
        viewHolder: Presenter.ViewHolder,
        item: Any,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        // Person and poster cards are stored in a ContentItemCardView variable, so the view cast
        // below holds for all three card types.
        val contentItem = item as ContentItem

        (viewHolder.view as ContentItemCardView).setItem(contentItem)

        // A view that is already attached is bound here with the subscription manager of its attachment.
        if (viewHolder.view.isAttachedToWindow) {
            // If the map has no manager for this holder, the attached view gets its item but is
            // not bound here.
            val subscriptionManager = attachedSubscriptionManagerMap[viewHolder]
            if (subscriptionManager != null) {
                (viewHolder.view as ContentItemCardView).bind(
                    subscriptionManager,
                    this.executionQueue,
                    (viewHolder as UIQueueViewHolder).uiTreeQueue
                )
            }
        }
    }

    /**
     * Caching is enabled together with getCachableViewClassName, which gives the key per item
     * type.
     */
    override fun supportsViewCache(): Boolean {
        return true
    }

    override fun onViewAttachedToWindow(
        viewHolder: Presenter.ViewHolder,
        subscriptionManager: SCRATCHSubscriptionManager
    ) {
        (viewHolder.view as ContentItemCardView).bind(
            subscriptionManager,
            this.executionQueue,
            (viewHolder as UIQueueViewHolder).uiTreeQueue
        )
    }

    /**
     * The cancelable drops the panel when the given subscription manager cancels it, so later
     * creation and cache lookups see null.
     */
    init {
        subscriptionManager.add(SCRATCHCancelable {
            panel = null
        })
    }
}
