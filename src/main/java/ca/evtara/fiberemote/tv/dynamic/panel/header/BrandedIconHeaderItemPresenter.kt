package ca.evtara.fiberemote.tv.dynamic.panel.header

import android.view.LayoutInflater
import android.view.ViewGroup
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * The subscription manager is only forwarded to HeaderItemPresenter.
 */
class BrandedIconHeaderItemPresenter(subscriptionManager: SCRATCHSubscriptionManager) : HeaderItemPresenter(subscriptionManager) {

    override fun onCreateViewHolder(parent: ViewGroup?): HeaderItemPresenter.ViewHolder {
        // The inflated view is not attached to the parent here; the base presenter's ViewHolder
        // wraps it.
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.branded_header_item, parent, false)
        return HeaderItemPresenter.ViewHolder(view)
    }
}
