package ca.evtara.fiberemote.tv.osp

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannelDynamicItem
import ca.evtara.fiberemote.databinding.ItemOnScreenPurchaseChannelPreviewBinding
import ca.evtara.fiberemote.accessibility.AccessibilityDelegates
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindChannelArtwork
import ca.virginmobile.tv.android.R

/**
 * Channels of an offer for a grid that fills its cells column by column. When they take more than
 * one row, they are laid out in pages of [numberOfRows] rows of [entriesPerRow] channels, each page
 * read row by row, and the last page is completed with empty cells. Position `page * rows * entries`
 * is then the first cell of a page.
 */
class OnScreenPurchaseChannelPreviewAdapter(
    private val context: Context,
    private val channels: List<OnScreenPurchaseChannelDynamicItem>,
    private val numberOfRows: Int,
    private val entriesPerRow: Int,
) : RecyclerView.Adapter<OnScreenPurchaseChannelPreviewAdapter.ViewHolder>() {

    private val isPaged = channels.size > entriesPerRow
    private val pageSize = numberOfRows * entriesPerRow

    class ViewHolder(val binding: ItemOnScreenPurchaseChannelPreviewBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int {
        if (!isPaged || pageSize <= 0) {
            return channels.size
        }
        val pages = (channels.size + pageSize - 1) / pageSize
        return pages * pageSize
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_on_screen_purchase_channel_preview, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = channelAt(position)
        val view = holder.binding.root
        // Empty cells keep their place in the grid.
        view.visibility = if (item is OnScreenPurchaseChannelDynamicItem.None) View.INVISIBLE else View.VISIBLE
        MetaViewBinder.bindChannelArtwork(
            holder.binding.onScreenPurchaseChannelLogo,
            item,
            context.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_channel_grid_cell_width),
            context.resources.getDimensionPixelSize(R.dimen.on_screen_purchase_channel_grid_cell_height)
        )
        ViewCompat.setAccessibilityDelegate(
            view,
            AccessibilityDelegates.builder()
                .clickable(false)
                .removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                .contentDescription(item.accessibleDescription())
                .build()
        )
    }

    private fun channelAt(position: Int): OnScreenPurchaseChannelDynamicItem {
        val index = if (isPaged && pageSize > 0) {
            val column = position / numberOfRows
            val row = position % numberOfRows
            val page = column / entriesPerRow
            page * pageSize + row * entriesPerRow + column % entriesPerRow
        } else {
            position
        }
        return channels.getOrNull(index) ?: OnScreenPurchaseChannelDynamicItem.None.sharedInstance()
    }
}
