package ca.evtara.fiberemote.card

import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.databinding.ViewHolderCardDetailBinding

/**
 * Keeps the binding of the card detail row; the adapter binds it.
 */
class CardDetailViewHolder(val binding: ViewHolderCardDetailBinding) : RecyclerView.ViewHolder(binding.root)
