/*
 * Maps dynamic items to RecyclerView view types and view types to view holders. getViewType
 * chooses an id from the item's class, and for content items also from the panel's item layout.
 * getViewHolder or getListViewHolder then builds the matching holder, so the two must agree on
 * every id. Both throw a RuntimeException for any item class or view type they do not know.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.ViewGroup
import ca.evtara.fiberemote.core.ui.dynamic.item.ActionItem
import ca.evtara.fiberemote.core.ui.dynamic.item.BannerItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.DynamicItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.dynamic.page.panel.dynamicitem.model.LoadingDynamicItem
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder

object DynamicItemViewHolderFactory {
    @JvmStatic
    fun getViewType(dynamicItem: DynamicItem, panel: FlowPanel): Int {
        val viewType: Int
        // Checks run in order and the first matching class wins, which matters only if an item is
        // an instance of more than one of these types.
        if (dynamicItem is ContentItem) {
            // Horizontal panels get a separate view type, so their cells are never recycled into a
            // vertical content item holder, nor the reverse.
            viewType = if (panel.itemLayout == FlowPanel.ItemLayout.HORIZONTAL) {
                R.id.view_type_content_item_horizontal
            } else {
                R.id.view_type_content_item
            }
        } else if (dynamicItem is LoadingDynamicItem) {
            viewType = R.id.view_type_loading_item
        } else if (dynamicItem is ReviewItem) {
            viewType =
                R.id.view_type_review_item
        } else if (dynamicItem is BannerItem) {
            viewType =
                R.id.view_type_banner_item
        } else if (dynamicItem is ActionItem) {
            viewType =
                R.id.view_type_action_item
        } else if (dynamicItem is HeaderItem) {
            viewType =
                R.id.view_type_header_item
        } else if (dynamicItem is ButtonItem) {
            viewType =
                R.id.view_type_button_item
        } else {
            throw RuntimeException("No view type associated for instance " + dynamicItem.javaClass.simpleName)
        }
        return viewType
    }

    @JvmStatic
    fun getViewHolder(
        parent: ViewGroup,
        viewType: Int,
        panel: FlowPanel,
        imageFlowBinder: ImageFlowBinder,
    ): DynamicItemViewHolder<*> {
        return when (viewType) {
            R.id.view_type_content_item -> ContentItemViewHolder.newInstance(parent, panel, imageFlowBinder)
            R.id.view_type_content_item_horizontal -> HorizontalContentItemViewHolder.newInstance(parent, panel, imageFlowBinder)
            R.id.view_type_loading_item -> LoadingDynamicItemViewHolder.newInstance(parent)
            // getListViewHolder builds this same holder for the same view type but passes true
            // instead of false.
            R.id.view_type_review_item -> ReviewItemViewHolder.newInstance(parent, false)
            R.id.view_type_banner_item -> BannerItemViewHolder.newInstance(parent, panel)
            R.id.view_type_action_item -> ActionItemViewHolder.newInstance(parent, panel)
            R.id.view_type_header_item -> HeaderItemViewHolder.newInstance(parent, panel)
            R.id.view_type_button_item -> ButtonItemViewHolder.newInstance(parent)
            else -> throw RuntimeException("No ViewHolder associated for view type $viewType")
        }
    }

    /**
     * List variant: only the content, review and banner ids get different holders; every other id,
     * including the horizontal content id, falls back to getViewHolder.
     */
    @JvmStatic
    fun getListViewHolder(
        parent: ViewGroup,
        viewType: Int,
        panel: FlowPanel,
        imageFlowBinder: ImageFlowBinder
    ): DynamicItemViewHolder<*> {
        return when (viewType) {
            R.id.view_type_content_item -> ContentItemListViewHolder.newInstance(parent, panel, imageFlowBinder)
            R.id.view_type_review_item -> ReviewItemViewHolder.newInstance(parent, true)
            R.id.view_type_banner_item -> BannerItemViewHolder.newInstance(parent, panel, true)
            else -> getViewHolder(parent, viewType, panel, imageFlowBinder)
        }
    }
}
