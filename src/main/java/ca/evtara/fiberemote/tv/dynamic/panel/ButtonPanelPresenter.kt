/*
 * Presents a ButtonPanelRow as a single inflated button. At bind time the row's ButtonPanel is
 * only stored on the holder. The button is wired to the panel's action button when the view
 * attaches to the window, using the subscription manager that BasePresenter supplies. Detaching
 * calls the holder's unbind.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.leanback.widget.Presenter

import butterknife.BindView
import butterknife.ButterKnife

import ca.evtara.fiberemote.core.ui.dynamic.panel.ButtonPanel
import ca.evtara.fiberemote.tv.BasePresenter
import ca.evtara.fiberemote.uitree.UITreeQueue
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButton
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class ButtonPanelPresenter(subscriptionManager: SCRATCHSubscriptionManager, uiTreeQueue: UITreeQueue)
    : BasePresenter(subscriptionManager, uiTreeQueue) {

    override fun doCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_tv_button_panel, parent, false)
        return ViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: Presenter.ViewHolder, item: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        // The item must be a ButtonPanelRow; any other type throws ClassCastException here.
        val panel = (item as ButtonPanelRow).panel
        (viewHolder as ViewHolder).buttonPanel = panel
    }

    override fun onViewAttachedToWindow(viewHolder: Presenter.ViewHolder, subscriptionManager: SCRATCHSubscriptionManager) {
        (viewHolder as ViewHolder).bind(subscriptionManager)
    }

    override fun onViewDetachedToWindow(viewHolder: Presenter.ViewHolder) {
        (viewHolder as ViewHolder).unbind()
    }

    class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * Stays null until bindViewHolder runs; it must be set before the view attaches, or bind
         * passes a null action button.
         */
        var buttonPanel: ButtonPanel? = null

        @BindView(R.id.button)
        lateinit var button: Button

        init {
            // Fills the @BindView button field from the inflated view through the matching
            // _ViewBinding class, so R.id.button must exist in the layout.
            ButterKnife.bind(this, view)
        }

        fun bind(subscriptionManager: SCRATCHSubscriptionManager) {
            // The safe call hands null to bindMetaButton when no panel has been stored yet.
            MetaViewBinder.bindMetaButton(button, buttonPanel?.actionButton(), subscriptionManager)
        }

        fun unbind() {

        }
    }
}
