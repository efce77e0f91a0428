/*
 * Presents each card details row. It installs TvCardDetailsHeaderPresenter for the row headers and
 * inflates a data-bound layout for each row view holder. On bind it pushes the row's detail and
 * the per-bind subscription manager into that binding. Selection fades the row from 0.5 to 1.0
 * alpha, matching the header, while the default select effect is turned off.
 */
package ca.evtara.fiberemote.tv.card.revamp.tvcarddetails

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.databinding.ViewHolderTvCardDetailsBinding
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class TvCardDetailsRowPresenter(subscriptionManager: SCRATCHSubscriptionManager) : BaseRowPresenter<TvCardDetailsRow>(subscriptionManager) {

    init {
        // Set in init so the header presenter exists before Leanback creates any row view holder.
        headerPresenter = TvCardDetailsHeaderPresenter(subscriptionManager)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val detailsBinding: ViewHolderTvCardDetailsBinding = DataBindingUtil
                .inflate(LayoutInflater.from(parent.context), R.layout.view_holder_tv_card_details, parent, false)
        return TvCardDetailsRowViewHolder(detailsBinding)
    }

    override fun doBindRowViewHolder(viewHolder: RowPresenter.ViewHolder, item: TvCardDetailsRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        val cardBinder = viewHolder as TvCardDetailsRowViewHolder
        cardBinder.viewHolderBinding.decorator = item.detail
        cardBinder.viewHolderBinding.subscriptionManager = localSubscriptionManager
        // Applies the new variables now rather than on the next frame, so a reused view does not
        // briefly show the previous detail.
        cardBinder.viewHolderBinding.executePendingBindings()
    }

    override fun onSelectLevelChanged(holder: RowPresenter.ViewHolder) {
        // The super call still passes the select level on to the header view holder, which drives
        // the header's own fade.
        super.onSelectLevelChanged(holder)
        holder.view.alpha = 0.5f + holder.selectLevel * 0.5f
    }

    /**
     * Returning false stops Leanback from applying its own dimming on top of the alpha fade above.
     */
    override fun isUsingDefaultSelectEffect(): Boolean = false

    data class TvCardDetailsRowViewHolder(val viewHolderBinding: ViewHolderTvCardDetailsBinding) : RowPresenter.ViewHolder(viewHolderBinding.root)

}
