/*
 * Shows a dynamic page panel that holds a single action button. newInstance inflates the panel
 * layout without attaching it to the parent. The annotation fills the lateinit button, and that
 * binding must have run before doBind. doBind passes the panel's action button and subscription
 * manager to MetaViewBinder. The navigation service is not used, and unbind releases nothing.
 */
package ca.evtara.fiberemote.dynamic.page.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButton
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class ButtonPanelViewHolder(view: View) : PanelViewHolder<ButtonPanel>(view) {
    companion object {
        fun newInstance(parent: ViewGroup): ButtonPanelViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_holder_button_panel,
                parent,
                false
            )
            return ButtonPanelViewHolder(view)
        }
    }

    /**
     * Reading this before view binding has run throws UninitializedPropertyAccessException.
     */
    @BindView(R.id.button_panel_button)
    lateinit var button: Button

    override fun doBind(panel: ButtonPanel, subscriptionManager: SCRATCHSubscriptionManager, navigationService: NavigationService) {
        MetaViewBinder.bindMetaButton(button, panel.actionButton(), subscriptionManager)
    }

    override fun doUnbind() {}
}
