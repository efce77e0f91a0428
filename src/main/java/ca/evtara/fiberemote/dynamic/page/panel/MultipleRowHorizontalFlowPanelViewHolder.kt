/*
 * Builds a view holder for a horizontal flow panel whose items sit in two or three rows. The
 * factory inflates the shared panel layout without attaching it to the parent and hands it to the
 * private constructor. The init block sizes the animator from the row count, installs a horizontal
 * grid with one span per row and adds a bottom-space decoration.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder

class MultipleRowHorizontalFlowPanelViewHolder private constructor(view: View, rowCount: Int, imageFlowBinder: ImageFlowBinder) :
    HorizontalFlowPanelViewHolder(view, imageFlowBinder) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            rowCount: Int,
            imageFlowBinder: ImageFlowBinder
        ): MultipleRowHorizontalFlowPanelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_horizontal_flow_panel, parent, false)
            return MultipleRowHorizontalFlowPanelViewHolder(view, rowCount, imageFlowBinder)
        }
    }

    init {
        val layoutParams: ViewGroup.LayoutParams = viewAnimator.layoutParams
        // Any row count other than 2 or 3 throws IllegalArgumentException here, before the grid is
        // built.
        layoutParams.height = view.resources.getDimensionPixelSize(getPanelHeightDimension(rowCount))
        viewAnimator.layoutParams = layoutParams
        val layoutManager = GridLayoutManager(view.context, rowCount, RecyclerView.HORIZONTAL, false)
        // Prefetches five items per row: 3 rows gives 15 and 2 rows gives 10.
        val numberOfElementsInFirstColumn = Math.max(rowCount * 5, 5)
        layoutManager.initialPrefetchItemCount = numberOfElementsInFirstColumn
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(HFlowBottomSpaceItemDecoration(view.resources))
    }

    /**
     * Maps a row count to its content-height dimension resource; 2 and 3 are the only accepted
     * values.
     */
    private fun getPanelHeightDimension(rowCount: Int): Int {
        return when (rowCount) {
            2 -> {
                R.dimen.flow_panel_sdtv_small_2_row_content_height
            }
            3 -> {
                R.dimen.flow_panel_sdtv_small_3_row_content_height
            }
            else -> {
                throw IllegalArgumentException("Panel Row count not supported")
            }
        }
    }
}
