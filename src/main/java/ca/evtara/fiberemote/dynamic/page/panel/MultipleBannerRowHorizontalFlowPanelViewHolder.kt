/*
 * Builds a view holder for a horizontal flow panel that lays banners out in several rows, reusing
 * the shared horizontal flow panel layout. The factory inflates that layout without attaching it
 * to the parent and passes it, with the row count, to the private constructor. The init block then
 * sets the animator's height, installs a horizontal grid with one span per row, and adds bottom
 * and second-to-last spacing decorations.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder

class MultipleBannerRowHorizontalFlowPanelViewHolder private constructor(view: View, rowCount: Int, imageFlowBinder: ImageFlowBinder) :
    HorizontalFlowPanelViewHolder(view, imageFlowBinder) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            rowCount: Int,
            imageFlowBinder: ImageFlowBinder
        ): MultipleBannerRowHorizontalFlowPanelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_horizontal_flow_panel, parent, false)
            return MultipleBannerRowHorizontalFlowPanelViewHolder(view, rowCount, imageFlowBinder)
        }
    }

    init {
        // The height comes from the small two-row banner dimension whatever rowCount is, and the
        // params are assigned back so the new height is applied.
        val layoutParams: ViewGroup.LayoutParams = viewAnimator.layoutParams
        layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.flow_panel_banner_small_2_row_content_height)
        viewAnimator.layoutParams = layoutParams
        val layoutManager = GridLayoutManager(view.context, rowCount, RecyclerView.HORIZONTAL, false)
        // Prefetches five items per row, so rowCount 2 prefetches 10 items.
        val numberOfElementsInFirstColumn = Math.max(rowCount * 5, 5)
        layoutManager.initialPrefetchItemCount = numberOfElementsInFirstColumn
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(HFlowBottomSpaceItemDecoration(view.resources))
        recyclerView.addItemDecoration(HFlowSecondToLastSpaceItemDecoration(view.resources))
    }
}
