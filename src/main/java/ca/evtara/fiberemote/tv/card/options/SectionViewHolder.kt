package ca.evtara.fiberemote.tv.card.options

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionActionItemBinding
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionFooterBinding
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionTitleBinding
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Represents a section in the Options Card.
 *
 * @param binding The binding of the section view.
 */
abstract class SectionViewHolder(private val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Binds the section row to the view.
     * @param optionsCardRow The row to bind.
     * @param imageFlowBinder The image flow binder to use.
     * @param subscriptionManager The subscription manager to bind with the card subscription manager.
     * @param subscriptionsMap The map of view holders to their subscriptions.
     */
    abstract fun bind(
        optionsCardRow: OptionsCardRow,
        imageFlowBinder: ImageFlowBinder,
        subscriptionManager: SCRATCHSubscriptionManager,
        subscriptionsMap: MutableMap<SectionViewHolder, SCRATCHSubscriptionManager>
    )

    /**
     * Represents a section header.
     * @param binding The binding of the section header view.
     */
    class SectionTitleViewHolder(
        val binding: FragmentTvOptionsCardSectionTitleBinding
    ) : SectionViewHolder(binding)
    {
        /**
         * Binds the title label to the view holder.
         * @param optionsCardRow The section row to bind.
         * @param imageFlowBinder The image flow binder to use.
         * @param subscriptionManager The subscription manager to use.
         * @param subscriptionsMap The map of view holders to their subscriptions.
         */
        override fun bind(
            optionsCardRow: OptionsCardRow,
            imageFlowBinder: ImageFlowBinder,
            subscriptionManager: SCRATCHSubscriptionManager,
            subscriptionsMap: MutableMap<SectionViewHolder, SCRATCHSubscriptionManager>
        ) {
            // The cast holds because title rows are only built from a MetaLabel, and the adapter
            // gives them this holder by view type.
            val sectionTitleLabel = optionsCardRow.view as MetaLabel
            binding.sectionTitleLabel = sectionTitleLabel
            // This is a fresh manager for this bind. It is registered with the card's manager, so
            // it also ends with the card. It is stored in the map so the adapter can cancel it
            // when this holder is recycled. The map keeps only the latest one per holder.
            val subscription = SCRATCHSubscriptionManager()
            subscriptionManager.add(subscription)
            subscriptionsMap[this] = subscription
            binding.subscriptionManager = subscription
        }
    }

    /**
     * Represents a section footer.
     * @param binding The binding of the section footer view.
     */
    class SectionFooterViewHolder(
        val binding: FragmentTvOptionsCardSectionFooterBinding
    ) : SectionViewHolder(binding) {

        /**
         * Binds the footer label to the view holder.
         * @param optionsCardRow The section row to bind.
         * @param imageFlowBinder The image flow binder to use.
         * @param subscriptionManager The subscription manager to use.
         * @param subscriptionsMap The map of view holders to their subscriptions.
         */
        override fun bind(
            optionsCardRow: OptionsCardRow,
            imageFlowBinder: ImageFlowBinder,
            subscriptionManager: SCRATCHSubscriptionManager,
            subscriptionsMap: MutableMap<SectionViewHolder, SCRATCHSubscriptionManager>
        ) {
            val footerModel = optionsCardRow.view
            // Footer rows are only built from a MetaLabel, so this cast matches the row type.
            binding.sectionFooterLabel = footerModel as MetaLabel
            // Same per-bind manager scheme as the title holder: it is owned by the card's manager
            // and cancelled on recycle through the map.
            val subscription = SCRATCHSubscriptionManager()
            subscriptionManager.add(subscription)
            subscriptionsMap[this] = subscription
            binding.subscriptionManager = subscription
        }
    }

    /**
     * Represents a section that acts as an [ActionItemViewModel].
     * @param binding The binding of the section action item view.
     */
    class SectionActionItemViewHolder(
        val binding: FragmentTvOptionsCardSectionActionItemBinding
    ) : SectionViewHolder(binding) {

        /**
         * Binds the view model to the view holder; rows whose view is not an
         * [ActionItemViewModel] are left unbound.
         * @param optionsCardRow The section row to bind.
         * @param imageFlowBinder The image flow binder to use.
         * @param subscriptionManager The subscription manager to use.
         * @param subscriptionsMap The map of view holders to their subscriptions.
         */
        override fun bind(
            optionsCardRow: OptionsCardRow,
            imageFlowBinder: ImageFlowBinder,
            subscriptionManager: SCRATCHSubscriptionManager,
            subscriptionsMap: MutableMap<SectionViewHolder, SCRATCHSubscriptionManager>
        ) {
            if (optionsCardRow.view is ActionItemViewModel) {
                // view is a val, so the check above smart-casts it to ActionItemViewModel.
                val viewModel = optionsCardRow.view
                // This per-bind manager is registered with the card's manager and stored in the
                // map. The adapter cancels it when this holder is recycled.
                val subscription = SCRATCHSubscriptionManager()
                subscriptionManager.add(subscription)
                subscriptionsMap[this] = subscription
                // Like the bindings below, these are tied to the per-holder manager cancelled on
                // recycle.
                AccessibleBinder.bindAccessible(viewModel, binding.root, subscription)
                binding.viewModel = viewModel
                binding.indexInListForAccessibility = optionsCardRow.indexInListForAccessibility
                binding.imageFlowBinder = imageFlowBinder
                binding.subscriptionManager = subscription
                // Setting the listener replaces any from an earlier bind, so rebinding never
                // stacks listeners. Selected state tracks D-pad focus.
                binding.root.setOnFocusChangeListener { _, hasFocus ->
                    binding.root.isSelected = hasFocus
                }
            }
        }
    }
}
