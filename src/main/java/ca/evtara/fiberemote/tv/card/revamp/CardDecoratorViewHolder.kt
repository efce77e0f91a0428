package ca.evtara.fiberemote.tv.card.revamp

import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.databinding.CardDecoratorRowBinding

/**
 * Row view holder of the card decorator row, keeping the binding of its layout.
 */
class CardDecoratorViewHolder(val binding: CardDecoratorRowBinding) : RowPresenter.ViewHolder(binding.root)
