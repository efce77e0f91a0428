/*
 * A LinearLayout that inflates the empty-flow-panel layout into itself and shows a
 * FlowPanelEmptyInfo through a description text and a button. bind hands both views to
 * MetaViewBinder with the caller's subscription manager. unbind clears their text so that a reused
 * view shows nothing stale.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.flow

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanelEmptyInfo
import ca.evtara.fiberemote.databinding.ViewTvEmptyFlowPanelBinding
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindFlowPanelEmptyInfo
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

internal class FlowPanelEmptyInfoView(context: Context?) : LinearLayout(context) {

    private val description: TextView
    private val button: Button

    init {
        // Passing this as the parent with attach set to true adds the inflated children straight
        // into this layout.
        val binding = ViewTvEmptyFlowPanelBinding.inflate(LayoutInflater.from(getContext()), this, true)
        description = binding.description
        button = binding.button
    }

    fun bind(emptyInfo: FlowPanelEmptyInfo, subscriptionManager: SCRATCHSubscriptionManager) {

        MetaViewBinder.bindFlowPanelEmptyInfo(description, button, emptyInfo, subscriptionManager)
    }

    fun unbind() {
        description.text = null
        button.text = null
    }
}
