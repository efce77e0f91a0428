/*
 * Shows card buttons in a RecyclerView, one data-bound button layout per row, and submitList swaps
 * the whole list and redraws every row. Each bind creates a fresh subscription manager, registers
 * it under the adapter's event manager and hands it to the binding along with the button. When the
 * row is recycled, that manager is cancelled.
 */
package ca.evtara.fiberemote.tv.card.revamp

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx
import ca.evtara.fiberemote.databinding.ViewTvCardButtonBinding
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

internal class CardButtonsAdapter(private val eventSubscriptionManager: SCRATCHSubscriptionManager) :
    RecyclerView.Adapter<CardButtonsAdapter.ViewHolder>() {

    private var visibleButtonList: List<CardButtonEx> = emptyList()
    /**
     * Keyed by holder, so a rebind overwrites the holder's entry, and recycling cancels the
     * manager without removing the entry.
     */
    private val subscriptionsMap = mutableMapOf<ViewHolder, SCRATCHSubscriptionManager>()

    inner class ViewHolder(val cardButtonBinding: ViewTvCardButtonBinding) : RecyclerView.ViewHolder(cardButtonBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ViewTvCardButtonBinding>(
                LayoutInflater.from(parent.context),
                R.layout.view_tv_card_button,
                parent,
                false
        )

        return ViewHolder(binding!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.cardButtonBinding.cardButton = getItem(position)
        val subscriptionManager = SCRATCHSubscriptionManager()
        // Registering under eventSubscriptionManager ties the row's subscriptions to that manager
        // as well as to recycling.
        eventSubscriptionManager.add(subscriptionManager)
        subscriptionsMap[holder] = subscriptionManager
        holder.cardButtonBinding.subscriptionManager = subscriptionManager
        // Applies the bindings now instead of on the next frame, so the row shows its new button
        // before it is drawn.
        holder.cardButtonBinding.executePendingBindings()
    }

    override fun onViewRecycled(holder: ViewHolder) {
        val subscriptionManager = subscriptionsMap[holder]
        subscriptionManager?.cancel()
        super.onViewRecycled(holder)
    }

    override fun getItemCount() = visibleButtonList.size

    private fun getItem(position: Int): CardButtonEx {
        return visibleButtonList[position]
    }

    fun submitList(visibleButtonList: List<CardButtonEx>) {
        this.visibleButtonList = visibleButtonList
        // Rebinds all visible rows, and each one gets a new subscription manager.
        notifyDataSetChanged()
    }
}
