package ca.evtara.fiberemote.tv.card.options

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows are the same when they show the same view model in the same kind of row, and their contents
 * are the same when their position for accessibility did not change either. The views update
 * themselves from their view models.
 */
class SectionViewModelDiffUtilCallback : DiffUtil.ItemCallback<OptionsCardRow>() {

    override fun areItemsTheSame(oldItem: OptionsCardRow, newItem: OptionsCardRow): Boolean {
        return oldItem.javaClass == newItem.javaClass && oldItem.view === newItem.view
    }

    override fun areContentsTheSame(oldItem: OptionsCardRow, newItem: OptionsCardRow): Boolean {
        return areItemsTheSame(oldItem, newItem) && oldItem.indexInListForAccessibility == newItem.indexInListForAccessibility
    }
}
