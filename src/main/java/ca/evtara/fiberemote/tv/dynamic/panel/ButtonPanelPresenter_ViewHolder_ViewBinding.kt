/*
 * On construction it looks up the required R.id.button view in source and assigns it to the
 * holder's button field. Unbinding only drops the reference to the holder.
 */
package ca.evtara.fiberemote.tv.dynamic.panel

import android.view.View
import android.widget.Button

import butterknife.Unbinder
import butterknife.internal.Utils

import ca.virginmobile.tv.android.R

// ButterKnife finds this binding by the "<holder class>_ViewBinding" name
class `ButtonPanelPresenter$ViewHolder_ViewBinding`(target: ButtonPanelPresenter.ViewHolder, source: View) : Unbinder {
    private var target: ButtonPanelPresenter.ViewHolder? = target

    init {
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", Button::class.java)
    }

    override fun unbind() {
        target = null
    }
}
