/*
 * A horizontal flow panel row for button items. It reuses the shared flow layout but fixes the
 * animator's height to the button-item dimension. newInstance inflates through view binding
 * without attaching to the parent and passes the animator in so init can resize it. The image
 * binder may be null.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewAnimator
import ca.evtara.fiberemote.databinding.ViewHolderHorizontalFlowPanelBinding
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder

class ButtonItemsHorizontalFlowPanelViewHolder(
    view: View,
    viewAnimator: ViewAnimator,
    binder: ImageFlowBinder?
) : HorizontalFlowPanelViewHolder(view, binder) {
    companion object {
        fun newInstance(parent: ViewGroup, binder: ImageFlowBinder?): ButtonItemsHorizontalFlowPanelViewHolder {
            val binding = ViewHolderHorizontalFlowPanelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ButtonItemsHorizontalFlowPanelViewHolder(binding.root, binding.viewAnimator, binder)
        }
    }

    init {
        // The existing params object is edited and then assigned back, because assigning
        // layoutParams is what requests a new layout pass.
        var layoutParams: ViewGroup.LayoutParams = viewAnimator.layoutParams
        layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.button_item_flow_panel_height)
        viewAnimator.layoutParams = layoutParams
    }
}
