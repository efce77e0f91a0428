/*
 * Shows one card's detail section as a one-item RecyclerView list bound through data binding. Each
 * created holder gets the decorator's detail part and the shared subscription manager, and starts
 * observing the detail's visibility. On each change, on the UI thread, the last item of the parent
 * list's adapter is re-bound, and binding only flushes pending data bindings.
 */
package ca.evtara.fiberemote.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.core.card.mobile.MobileCardDecorator2
import ca.evtara.fiberemote.databinding.ViewHolderCardDetailBinding
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class CardDetailAdapter(private val cardDecorator: MobileCardDecorator2,
                        private val subscriptionManager: SCRATCHSubscriptionManager)
        : RecyclerView.Adapter<CardDetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardDetailViewHolder {
        val binding = DataBindingUtil.inflate<ViewHolderCardDetailBinding>(LayoutInflater.from(parent.context), R.layout.view_holder_card_detail, parent, false)
        binding.setDecorator(cardDecorator.detail())
        binding.setSubscriptionManager(subscriptionManager)
        // This runs once per created holder, so each holder adds its own visibility subscription
        // to the shared subscription manager.
        refreshUIOnVisibilityChange(parent)
        return CardDetailViewHolder(binding)
    }

    private fun refreshUIOnVisibilityChange(parent: ViewGroup) {
        cardDecorator.detail().isVisible
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { _ ->
                    val recyclerView = parent as? RecyclerView ?: return@subscribe
                    // This reads the adapter attached to the parent RecyclerView, which need not
                    // be this adapter.
                    val recyclerAdapter = (recyclerView).adapter
                    // RecyclerView rejects notify calls made while it computes layout, and an
                    // empty adapter has no last item; with one item, itemCount - 1 is position 0.
                    if (!recyclerView.isComputingLayout && (recyclerAdapter != null && recyclerAdapter.itemCount > 0)) {
                        recyclerAdapter.notifyItemChanged(recyclerAdapter.itemCount - 1)
                    }
                }
    }

    override fun onBindViewHolder(holder: CardDetailViewHolder, position: Int) {
        holder.binding.executePendingBindings()
    }

    override fun getItemCount(): Int = 1
}
