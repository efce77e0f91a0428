/*
 * Binds a ContentItem into the horizontal content cell layout by calling a separate binding helper
 * for each part: artwork, text lines, channel logo, markers and progress. Image requests are sized
 * from the layout params already set on the inflated views, and every helper receives the same
 * subscription manager. Unlike ContentItemViewHolder, the constructor does no sizing of its own.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.databinding.ViewHolderContentItemHorizontalBinding
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class HorizontalContentItemViewHolder(
    view: View,
    private val binding: ViewHolderContentItemHorizontalBinding,
    private val panel: FlowPanel,
    private val imageFlowBinder: ImageFlowBinder
) : DynamicItemViewHolder<ContentItem>(view) {

    override fun doBind(contentItem: ContentItem, subscriptionManager: SCRATCHSubscriptionManager) {
        // These are the layout param sizes from the inflated layout, not measured sizes, so they
        // are available before the first layout pass.
        val width = binding.artworkContainer.layoutParams.width
        val height = binding.artworkContainer.layoutParams.height

        val channelLogoWidth = binding.channelLogoArtwork.layoutParams.width
        val channelLogoHeight = binding.channelLogoArtwork.layoutParams.height

        binding.artwork.bindArtwork(contentItem, panel.itemType(), contentItem.imageFlow(width, height),
                binding.background, binding.textPlaceholder, imageFlowBinder, subscriptionManager)
        binding.cellTextsContainer.bindCellTexts(contentItem.lines(), panel.itemOptimalLineDisplayed, subscriptionManager)
        binding.channelLogoGroup.bindChannelLogo(contentItem.channelLogoImageFlow(channelLogoWidth, channelLogoHeight),
                binding.channelLogoArtwork, binding.channelLogoText, imageFlowBinder, subscriptionManager)

        // Both marker views are bound from the same marker value.
        binding.marker.bindMarker(contentItem.marker(), false, subscriptionManager)
        binding.textMarker.bindTextMarker(contentItem.marker(), subscriptionManager)
        binding.progress.bind(contentItem.progress(), subscriptionManager)
    }

    /**
     * Nothing is cleared on unbind; this class keeps no per-item state of its own to release.
     */
    override fun doUnbind() {}

    companion object {

        fun newInstance(
            parent: ViewGroup,
            panel: FlowPanel,
            imageFlowBinder: ImageFlowBinder
        ): HorizontalContentItemViewHolder {
            val binding = DataBindingUtil.inflate<ViewHolderContentItemHorizontalBinding>(
                LayoutInflater.from(parent.context),
                R.layout.view_holder_content_item_horizontal,
                parent,
                false
            )
            // The inflated root becomes the holder's itemView; it is not attached to parent, which
            // is left to the RecyclerView.
            return HorizontalContentItemViewHolder(binding.root, binding, panel, imageFlowBinder)
        }
    }
}
