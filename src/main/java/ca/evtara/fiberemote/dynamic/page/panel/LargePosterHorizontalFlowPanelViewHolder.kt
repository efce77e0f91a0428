/*
 * A flow panel row for large posters. The private constructor forces creation through newInstance,
 * which inflates the shared horizontal flow layout without attaching it to the parent. In init,
 * the animator's height is fixed to the large poster content dimension. Unlike the button-item
 * row, this holder takes a non-null image binder.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder

class LargePosterHorizontalFlowPanelViewHolder private constructor(view: View, binder: ImageFlowBinder) : HorizontalFlowPanelViewHolder(view, binder) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            imageFlowBinder: ImageFlowBinder
        ): LargePosterHorizontalFlowPanelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_horizontal_flow_panel,
                parent,
                false
            )
            return LargePosterHorizontalFlowPanelViewHolder(view, imageFlowBinder)
        }
    }

    init {
        // The params are edited and assigned back so that the view requests a new layout pass.
        val layoutParams = viewAnimator.layoutParams
        layoutParams.height = view.resources.getDimensionPixelSize(
            R.dimen.flow_panel_poster_large_content_height
        )
        viewAnimator.layoutParams = layoutParams
    }
}
