/*
 * Fills in the header view holder's title for ButterKnife. At construction it finds the required
 * TextView in the source view and assigns it to the holder's lateinit field. Unbind only drops
 * this object's reference to the holder.
 */
package ca.evtara.fiberemote.tv.card.revamp.tvcarddetails

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import ca.virginmobile.tv.android.R

// ButterKnife resolves this class by the binary name of the view holder plus "_ViewBinding".
class `TvCardDetailsHeaderPresenter$TvCardDetailsHeaderViewHolder_ViewBinding`(
    target: TvCardDetailsHeaderPresenter.TvCardDetailsHeaderViewHolder,
    source: View
) : Unbinder {
    private var target: TvCardDetailsHeaderPresenter.TvCardDetailsHeaderViewHolder?

    init {
        this.target = target
        // ButterKnife's required lookup throws if the id is missing or the view is not a TextView,
        // so the layout must contain this id.
        target.title = Utils.findRequiredViewAsType(
            source, R.id.dynamic_panel_header_title,
            "field 'title'", TextView::class.java
        )
    }

    override fun unbind() {
        // The holder's title field keeps its view.
        target = null
    }

}
