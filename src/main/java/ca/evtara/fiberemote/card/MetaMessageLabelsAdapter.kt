/*
 * Shows groups of meta message labels in a RecyclerView, with one row for each list of labels.
 * Binding a row clears its views and replaces the subscription manager kept in the row's tag with
 * a fresh one registered under the adapter's manager. It then inflates one item view per label,
 * all sharing that manager. Rows whose list is empty are hidden.
 */
package ca.evtara.fiberemote.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel
import ca.evtara.fiberemote.databinding.ViewHolderCardAdditionnalMessageItemBinding
import ca.evtara.fiberemote.databinding.ViewHolderCardAdditionnalMessagePanelBinding

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class MetaMessageLabelsAdapter(private val parentSubscriptionManager: SCRATCHSubscriptionManager) :
    ListAdapter<List<MetaMessageLabel>, MetaMessageLabelsAdapter.MetaMessageLabelViewHolder>(MetaMessageLabelsDiffCallback()) {

    inner class MetaMessageLabelViewHolder(val binding: ViewHolderCardAdditionnalMessagePanelBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MetaMessageLabelViewHolder =
        MetaMessageLabelViewHolder(
            ViewHolderCardAdditionnalMessagePanelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: MetaMessageLabelViewHolder, position: Int) {
        val messageLabels = getItem(position)
        with(holder.binding.root) {
            bindMessages(messageLabels, parentSubscriptionManager)
            // Visibility is set after binding, so an empty list leaves the cleared row collapsed.
            visibility = if (messageLabels.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

}

internal fun LinearLayout.bindMessages(
    messageLabels: List<MetaMessageLabel>,
    subscriptionManager: SCRATCHSubscriptionManager
) {
    removeAllViews()
    (tag as? SCRATCHSubscriptionManager)?.cancel()
    val rowSubscriptionManager = SCRATCHSubscriptionManager().also {
        // The new manager is stored both with the caller's manager and in the tag, so it can be
        // reached from the parent and from the next rebind.
        subscriptionManager.add(it)
        tag = it
    }
    messageLabels.forEach { messageLabel ->
        rowSubscriptionManager.also {
            addView(
                ViewHolderCardAdditionnalMessageItemBinding.inflate(LayoutInflater.from(context), this, false).apply {
                    setMessage(messageLabel)
                    setSubscriptionManager(it)
                }.root
            )
        }
    }
}
