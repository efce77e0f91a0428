/*
 * Shows a ButtonItem as a list cell: newInstance inflates the binding, doBind writes the item's
 * label into the text view and doUnbind sets it back to null so a reused holder shows no stale
 * label.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.LayoutInflater
import android.view.ViewGroup

import ca.evtara.fiberemote.core.ui.dynamic.item.ButtonItem
import ca.evtara.fiberemote.databinding.ViewHolderButtonItemBinding

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class ButtonItemViewHolder(private val binding: ViewHolderButtonItemBinding) : DynamicItemViewHolder<ButtonItem>(
    binding.root
) {
    override fun doBind(buttonItem: ButtonItem, subscriptionManager: SCRATCHSubscriptionManager) {
        binding.text.text = buttonItem.label
    }

    override fun doUnbind() {
        binding.text.text = null
    }

    companion object {
        fun newInstance(parent: ViewGroup): ButtonItemViewHolder {
            // Passing false keeps the view out of parent, while parent still supplies the layout
            // params for the inflated root.
            val binding = ViewHolderButtonItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ButtonItemViewHolder(binding)
        }
    }
}
