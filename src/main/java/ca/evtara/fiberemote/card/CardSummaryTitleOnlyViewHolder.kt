/*
 * Holds the inflated title-only card summary binding so a RecyclerView can recycle its root view.
 */
package ca.evtara.fiberemote.card

import androidx.recyclerview.widget.RecyclerView

import ca.evtara.fiberemote.databinding.ViewHolderCardSummaryTitleOnlyBinding

class CardSummaryTitleOnlyViewHolder(private val binding: ViewHolderCardSummaryTitleOnlyBinding) : RecyclerView.ViewHolder(binding.root)
