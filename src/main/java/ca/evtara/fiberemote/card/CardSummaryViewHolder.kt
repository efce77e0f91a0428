/*
 * Wraps the inflated card summary binding as a RecyclerView item view so it can be recycled.
 */
package ca.evtara.fiberemote.card

import androidx.recyclerview.widget.RecyclerView

import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryBinding

class CardSummaryViewHolder(private val binding: ViewHolderCardSummaryBinding) : RecyclerView.ViewHolder(binding.root)
