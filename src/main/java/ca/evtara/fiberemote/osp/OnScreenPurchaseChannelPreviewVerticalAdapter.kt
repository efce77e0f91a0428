/*
 * Builds the rows of a channel preview list from a fixed list of channel items, one data-bound row
 * per item. getView either inflates a new row or reuses the recycled one, and both paths end in
 * bindData. bindData sets the row's visibility, loads the channel logo at the grid cell size and
 * sets a non-clickable accessibility description. The binding field is replaced on every
 * inflation, so it only ever refers to the newest row.
 */
package ca.evtara.fiberemote.osp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.databinding.DataBindingUtil

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannelDynamicItem
import ca.evtara.fiberemote.databinding.ItemOnScreenPurchaseChannelPreviewBinding
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindChannelArtwork
import ca.virginmobile.tv.android.R

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter

internal class OnScreenPurchaseChannelPreviewVerticalAdapter(
    private val parentContext: Context,
    private val includedChannels: List<OnScreenPurchaseChannelDynamicItem>,
) : BaseListAdapter<Any>(parentContext) {

    /**
     * Fallback binding for a recycled view that has no binding attached; after any inflation it
     * belongs to the newest row, not to every row.
     */
    private lateinit var binding: ItemOnScreenPurchaseChannelPreviewBinding

    /**
     * The count comes from includedChannels, so the base adapter's own item list plays no part in
     * sizing.
     */
    override fun getCount() = includedChannels.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A position outside includedChannels throws IndexOutOfBoundsException before any view
        // work.
        val item = includedChannels[position]
        return if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parentContext), R.layout.item_on_screen_purchase_channel_preview, parent, false)
            val view = binding.root
            val metaView = binding.onScreenPurchaseChannelLogo
            bindData(view, metaView, item)
            binding.root
        } else {
            val view = convertView
            // A recycled view keeps its own binding; the field only holds the last inflated one
            val metaView = (DataBindingUtil.getBinding<ItemOnScreenPurchaseChannelPreviewBinding>(convertView) ?: binding).onScreenPurchaseChannelLogo
            bindData(view, metaView, item)
            convertView
        }
    }

    private fun bindData(view: View, metaView: ArtworkView, item: OnScreenPurchaseChannelDynamicItem) {
        // A None item stays INVISIBLE rather than GONE, so its cell keeps its size in the list.
        view.visibility = if (item is OnScreenPurchaseChannelDynamicItem.None) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        with(MetaViewBinder) {
            bindChannelArtwork(
                metaView,
                item,
                context.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_channel_grid_cell_width),
                context.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_channel_grid_cell_height)
            )
        }
        // The delegate is set on every bind, so a reused row drops the previous item's description
        // and gets the new one.
        ViewCompat.setAccessibilityDelegate(
            view,
            AccessibilityDelegates.builder()
                .clickable(false)
                .removeAction(
                    AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK
                )
                .contentDescription(
                    item.accessibleDescription()
                )
                .build()
        )
    }
}
