/*
 * Presents a SingleRowFlowPanelListRow with shadows turned off. On bind it fills the row's adapter
 * with the first value of each panel cell. It then styles the parent view of the view holder: it
 * hides that view from accessibility, sets the background for the panel's background style, adds
 * top padding only when the title is shown, and forces the top margin to zero.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenter
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class SingleRowFlowPanelPresenter(
    masterSubscriptionManager: SCRATCHSubscriptionManager,
    panelLayoutId: Int
) : PanelPresenter<SingleRowFlowPanelListRow>(masterSubscriptionManager, panelLayoutId) {

    init {
        setShadowEnabled(false)
    }

    override fun doBind(
        viewHolder: RowPresenter.ViewHolder?,
        item: SingleRowFlowPanelListRow?,
        rowSubscriptionManager: SCRATCHSubscriptionManager?
    ) {
        if(item != null) {
            val rowAdapter = item.adapter
            val cells = item.panel.cells.map { it.value0 }
            rowAdapter.setItems(cells, null)
            // If the view holder's view has no parent View, the adapter is still filled but none
            // of the styling below is applied.
            val horizontalGridView = (viewHolder?.view?.parent as? View) ?: return

            horizontalGridView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            val marginLayoutParams = horizontalGridView.getLayoutParams() as ViewGroup.MarginLayoutParams

            horizontalGridView.setBackgroundResource(CoreResourceMapper.getFlowPanelResourceForBackgroundStyle(item.panel.backgroundStyle))
            val verticalSpace = horizontalGridView.getResources().getDimensionPixelSize(R.dimen.flow_panel_top_bottom_padding)

            // Only an explicit true adds the top padding; any other value leaves all padding at
            // zero.
            if (item.panel.isShowTitle == true) {
                horizontalGridView.setPadding(0, verticalSpace, 0, 0)
            } else {
                horizontalGridView.setPadding(0, 0, 0, 0)
            }
            marginLayoutParams.topMargin = 0
            horizontalGridView.setLayoutParams(marginLayoutParams)
        }
    }

    override fun isUsingDefaultListSelectEffect(): Boolean = false
}
