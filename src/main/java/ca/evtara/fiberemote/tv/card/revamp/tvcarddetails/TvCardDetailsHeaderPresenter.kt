/*
 * Shows the header of each card details row in a Leanback row list. It inflates an icon header
 * layout, binds the row's header item name into a title view, and dims the header by selection
 * level. Alpha starts at 0.5 when the view is created and rises linearly to 1.0 as the row becomes
 * fully selected. The view holder gets its title field from ButterKnife in its initializer, so
 * bind must not run before construction ends.
 */
package ca.evtara.fiberemote.tv.card.revamp.tvcarddetails

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.RowHeaderPresenter
import butterknife.BindView
import butterknife.ButterKnife
import ca.evtara.fiberemote.tv.dynamic.panel.BaseRowHeaderPresenter
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class TvCardDetailsHeaderPresenter(subscriptionManager: SCRATCHSubscriptionManager) : BaseRowHeaderPresenter<TvCardDetailsRow>(subscriptionManager) {

    override fun onCreateViewHolder(viewGroup: ViewGroup): RowHeaderPresenter.ViewHolder {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.icon_header_item, viewGroup, false)
        // Starting at 0.5 matches select level 0 in onSelectLevelChanged, so a new header is not
        // fully opaque before its first selection update.
        view.alpha = 0.5f
        return TvCardDetailsHeaderViewHolder(view)
    }

    /**
     * The cast holds only for holders made by onCreateViewHolder above.
     */
    override fun doBindRowHeaderViewHolder(vh: RowHeaderPresenter.ViewHolder, item: TvCardDetailsRow, localSubscriptionManager: SCRATCHSubscriptionManager) {
        (vh as TvCardDetailsHeaderViewHolder).bind(item.headerItem)
    }

    override fun onSelectLevelChanged(holder: RowHeaderPresenter.ViewHolder) {
        // Linear fade: a selectLevel of 0 gives 0.5, 0.5 gives 0.75, and 1 gives full opacity.
        holder.view.alpha = 0.5f + holder.selectLevel * 0.5f
    }

    class TvCardDetailsHeaderViewHolder(view: View) : RowHeaderPresenter.ViewHolder(view) {

        @BindView(R.id.dynamic_panel_header_title) lateinit var title: TextView

        init {
            ButterKnife.bind(this, view)
        }

        fun bind(headerItem: HeaderItem) {
            title.text = headerItem.name
        }

    }

}
