package ca.evtara.fiberemote.tv.card.options

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionActionItemBinding
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionFooterBinding
import ca.evtara.fiberemote.databinding.FragmentTvOptionsCardSectionTitleBinding
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Adapter for the TV Options Card RecyclerView.
 * Responsible for creating and binding the different views types.
 *
 * @param subscriptionManager The subscription manager of the card view
 * @param imageFlowBinder The image flow binder to use for loading images.
 */
internal class TvOptionsCardRowsAdapter(
    private val subscriptionManager: SCRATCHSubscriptionManager,
    private val imageFlowBinder: ImageFlowBinder
) :
    ListAdapter<OptionsCardRow, SectionViewHolder>(SectionViewModelDiffUtilCallback()) {

    /**
     * Holds the latest per-bind manager of each holder, cancelled on recycle. Entries are
     * overwritten on rebind and never removed.
     */
    private val subscriptionsMap = mutableMapOf<SectionViewHolder, SCRATCHSubscriptionManager>()

    /**
     * Returns the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return The layout resource ID corresponding to the view type for the item at position.
     */
    override fun getItemViewType(position: Int): Int {
        // Layout ids double as view types, so onCreateViewHolder can switch on them. The else
        // branch is only reached if another OptionsCardRow subtype is added.
        return when (val item = getItem(position)) {
            is OptionsCardRow.OptionsCardSectionTitleRow -> R.layout.fragment_tv_options_card_section_title
            is OptionsCardRow.OptionsCardSectionItemRow-> R.layout.fragment_tv_options_card_section_action_item
            is OptionsCardRow.OptionsCardSectionFooterRow -> R.layout.fragment_tv_options_card_section_footer
            else -> throw IllegalArgumentException("No Item View for for ${item::class.java.simpleName}")
        }
    }

    /**
     * Creates a view holder binding the section layout matching the view type.
     * @param parent The parent ViewGroup.
     * @param viewType The view type of the view.
     * @return The view holder binding the view matching the view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // Every id returned by getItemViewType must have a branch here. Views are inflated
        // unattached because RecyclerView attaches them itself.
        return when (viewType) {
            R.layout.fragment_tv_options_card_section_title ->
                SectionViewHolder.SectionTitleViewHolder(
                    FragmentTvOptionsCardSectionTitleBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
             R.layout.fragment_tv_options_card_section_action_item ->
                SectionViewHolder.SectionActionItemViewHolder(
                    FragmentTvOptionsCardSectionActionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
             R.layout.fragment_tv_options_card_section_footer ->
                 SectionViewHolder.SectionFooterViewHolder(
                        FragmentTvOptionsCardSectionFooterBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false
                        )
                    )
            else -> throw IllegalArgumentException("NoViewHolder for $viewType")
        }
    }

    /**
     * Binds item at position to the bindings of the view holders.
     *
     * @param holder A view holder binding one of the section layouts
     * @param position The position of the item within the adapter's data set
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val viewModel = getItem(position)
        // The card's manager is passed so each holder can register its per-bind manager under it.
        holder.bind(viewModel, imageFlowBinder, subscriptionManager, subscriptionsMap)
    }

    override fun onViewRecycled(holder: SectionViewHolder) {
        // Cancels the last bind's subscriptions before the holder is reused. A holder with no
        // entry is left as is.
        subscriptionsMap[holder]?.cancel()
        super.onViewRecycled(holder)
    }
}
