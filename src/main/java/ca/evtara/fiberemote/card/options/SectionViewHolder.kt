package ca.evtara.fiberemote.card.options

import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.databinding.FragmentOptionsCardSectionBinding

/**
 * Keeps the binding of one options card section; the adapter binds it.
 */
internal class SectionViewHolder(val binding: FragmentOptionsCardSectionBinding) : RecyclerView.ViewHolder(binding.root)
