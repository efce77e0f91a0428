package ca.evtara.fiberemote.card.options

import androidx.recyclerview.widget.DiffUtil
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController

/**
 * A section is the same item only as the same instance; its content is unchanged when it is equal.
 */
internal open class SectionViewModelDiffUtilCallback : DiffUtil.ItemCallback<OptionsCardViewModelController.SectionViewModel>() {

    override fun areItemsTheSame(oldItem: OptionsCardViewModelController.SectionViewModel, newItem: OptionsCardViewModelController.SectionViewModel): Boolean =
        oldItem === newItem

    override fun areContentsTheSame(oldItem: OptionsCardViewModelController.SectionViewModel, newItem: OptionsCardViewModelController.SectionViewModel): Boolean =
        oldItem == newItem
}
