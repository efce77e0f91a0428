/*
 * Hands out leanback presenters for content items that carry their own width and height.
 * getPresenter looks up that pair in a map. For the first item of a pair, it builds a presenter
 * that uses that item as its ratio calculator and relies on this container's cardViewName and
 * createCardView hooks, which subclasses override to change the card type. Every presenter shares
 * the panel's subscription manager, and once that manager is cancelled, the presenters stop making
 * real cards.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import ca.evtara.fiberemote.core.artwork.RatioCalculator
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.FixedRatioContentItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.tv.dynamic.item.presenters.ContentItemPresenter
import ca.evtara.fiberemote.tv.dynamic.item.presenters.UIQueueViewHolder
import ca.evtara.fiberemote.tv.dynamic.item.views.ContentItemCardView
import ca.evtara.fiberemote.uitree.UITreeQueue
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHCancelable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue

/**
 * Content items that bring their own artwork ratio need cards of that ratio. One presenter is kept
 * per ratio met in the panel, so the cached card views of one ratio never serve another.
 */
open class FixedRatioContentItemPresentersContainer(
    private val subscriptionManager: SCRATCHSubscriptionManager,
    private val executionQueue: SCRATCHExecutionQueue,
    private val flowPanel: FlowPanel,
    private val imageFlowBinder: ImageFlowBinder,
    private val uiTreeQueue: UITreeQueue
) {
    /**
     * Keyed by the raw pair, not a reduced ratio: all 16x9 items share one presenter, while 32x18
     * gets its own.
     */
    private val presentersByRatio = mutableMapOf<Pair<Int, Int>, Presenter>()

    fun getPresenter(item: FixedRatioContentItem): Presenter {
        return presentersByRatio.getOrPut(item.width to item.height) {
            // The first item of a pair serves as the ratio calculator for every later item of that
            // pair. ::createCardView is bound to this container, so a subclass override is the one
            // called.
            RatioContentItemPresenter(subscriptionManager, executionQueue, flowPanel, imageFlowBinder, uiTreeQueue, item, cardViewName(), ::createCardView)
        }
    }

    /**
     * Prefix of the cache name of the cards; subclasses return the name of their own card class.
     */
    protected open fun cardViewName(): String = ContentItemCardView::class.java.simpleName

    protected open fun createCardView(context: Context, panel: FlowPanel, imageFlowBinder: ImageFlowBinder, ratioCalculator: RatioCalculator): ContentItemCardView =
        ContentItemCardView(context, panel, imageFlowBinder, ratioCalculator)

    /**
     * Builds its cards at a fixed ratio instead of the ratio of the panel.
     */
    private class RatioContentItemPresenter(
        subscriptionManager: SCRATCHSubscriptionManager,
        executionQueue: SCRATCHExecutionQueue,
        flowPanel: FlowPanel,
        private val imageFlowBinder: ImageFlowBinder,
        uiTreeQueue: UITreeQueue,
        private val ratioCalculator: RatioCalculator,
        private val cardViewName: String,
        private val cardViewFactory: (Context, FlowPanel, ImageFlowBinder, RatioCalculator) -> ContentItemCardView
    ) : ContentItemPresenter(subscriptionManager, executionQueue, flowPanel, imageFlowBinder, uiTreeQueue) {

        // Holds the panel while the subscription manager is live, and null after it is cancelled.
        private var panel: FlowPanel? = flowPanel

        init {
            // Like its parent, it stops building cards once the panel's manager is cancelled.
            subscriptionManager.add(SCRATCHCancelable { panel = null })
        }

        override fun doCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
            val panel = this.panel
            if (panel == null) {
                // After cancellation, an empty plain View stands in, so no card is built for a
                // panel that is gone.
                return UIQueueViewHolder(View(parent.context), uiTreeQueue)
            }
            val cardView = cardViewFactory(parent.context, panel, imageFlowBinder, ratioCalculator)
            // The card is initialised with the UI tree queue before it is wrapped in its holder.
            cardView.init(uiTreeQueue)
            return UIQueueViewHolder(cardView, uiTreeQueue)
        }

        override fun getCachableViewClassName(): String? {
            // For example, ContentItemCardView at 16x9 gives "ContentItemCardView_16x9". Without a
            // panel no name is given, so placeholder views never share a name with real cards.
            return if (panel == null) null else "${cardViewName}_${ratioCalculator.width}x${ratioCalculator.height}"
        }
    }
}
