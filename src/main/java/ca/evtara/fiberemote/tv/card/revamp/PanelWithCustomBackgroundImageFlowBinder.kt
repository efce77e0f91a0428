/*
 * Image flow binder that hands every call to the factory-made binder, except the panel background,
 * which gets the given resource instead of an image.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.View
import androidx.fragment.app.Fragment
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.imageloader.ImageFlowBinderFactory

class PanelWithCustomBackgroundImageFlowBinder(fragment: Fragment, private val panelBackgroundColor: Int? = null) : ImageFlowBinder by ImageFlowBinderFactory.newImageFlowBinder(
    fragment) {

    override fun bindPanelBackgroundImageFlow(width: Int, height: Int, imageFlow: ImageFlow, panelView: View, view: View?) {
        // When no value is given, nothing is bound for the panel background.
        if (panelBackgroundColor != null) {
            panelView.setBackgroundResource(panelBackgroundColor)
        }
    }
}
