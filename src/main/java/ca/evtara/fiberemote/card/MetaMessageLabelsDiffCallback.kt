/*
 * Label lists are compared by size first and then by pairwise viewId, in order. For example, [a,
 * b] against [a, c], or against [a], counts as a different item.
 */
package ca.evtara.fiberemote.card

import androidx.recyclerview.widget.DiffUtil

import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel

internal class MetaMessageLabelsDiffCallback : DiffUtil.ItemCallback<List<MetaMessageLabel>>() {
    override fun areItemsTheSame( oldMessageLabels: List<MetaMessageLabel>,
                                 newMessageLabels: List<MetaMessageLabel>): Boolean {
        return if (newMessageLabels.size != oldMessageLabels.size) {
            false
        } else {
            newMessageLabels.zip(oldMessageLabels).all { (new, old) -> new.viewId() == old.viewId() }
        }
    }

    override fun areContentsTheSame(
        oldItems: List<MetaMessageLabel>,
        newItems: List<MetaMessageLabel>
    ): Boolean {
        // Contents reuse the identity check, so label changes that keep every viewId are not
        // reported as updates.
        return areItemsTheSame(oldItems, newItems)
    }

}
