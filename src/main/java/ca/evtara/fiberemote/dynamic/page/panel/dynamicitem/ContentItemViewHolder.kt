/*
 * Builds and binds the cell for one ContentItem in a flow panel through a data-binding layout.
 * newInstance inflates the layout and sets one binding variable before the constructor runs. The
 * init block then sizes the artwork container, text band and selection border once from the panel
 * through ContentItemViewHolderHelper, with isList false. Each doBind hands the item, the four
 * pixel dimensions and the subscription manager to bindContentItem and flushes the bindings.
 * doUnbind reverses this so a recycled holder keeps no old item.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import butterknife.BindDimen
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.databinding.ViewHolderContentItemBinding
import ca.evtara.fiberemote.util.FlowPanelUtils
import ca.virginmobile.tv.android.R
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class ContentItemViewHolder constructor(
    view: View,
    private val panel: FlowPanel,
    private val binding: ViewHolderContentItemBinding,
    private val imageFlowBinder: ImageFlowBinder
) : DynamicItemViewHolder<ContentItem>(view) {

    /**
     * Pixel sizes read from dimension resources through the BindDimen annotations; they start at
     * 0, and doBind passes whatever value each holds at bind time.
     */
    @JvmField
    @BindDimen(R.dimen.content_item_poster_marker_width)
    var badgeWidth: Int = 0

    @JvmField
    @BindDimen(R.dimen.content_item_poster_marker_height)
    var badgeHeight: Int = 0

    @JvmField
    @BindDimen(R.dimen.content_item_channel_icon_width)
    var channelLogoWidth: Int = 0

    @JvmField
    @BindDimen(R.dimen.content_item_channel_icon_height)
    var channelLogoHeight: Int = 0

    private val artworkRatio: ArtworkRatio
    private val optimalLineDisplayed: FlowPanel.ItemOptimalLineDisplayed

    /**
     * Sizing runs once per holder, not per bind, because it depends only on the panel, which is
     * fixed for the holder's lifetime.
     */
    init {
        val itemType = panel.itemType()
        artworkRatio = FlowPanelUtils.getArtworkRatio(itemType)
        optimalLineDisplayed = panel.itemOptimalLineDisplayed

        ContentItemViewHolderHelper.adjustPanel(
            panel,
            binding.viewHolderContentItem,
            binding.artworkContainer,
            binding.cellTextsContainer,
            binding.selectedBorder,
            artworkRatio,
            false
        )
        ContentItemViewHolderHelper.adjustLineContainer(panel, binding.cellTextsContainer)
    }

    override fun doBind(item: ContentItem?, subscriptionManager: SCRATCHSubscriptionManager?) {
        // Data binding variable ids
        binding.setVariable(4, item)
        binding.setVariable(27, subscriptionManager)
        val itemType = panel.itemType()
        binding.bindContentItem(
            item,
            itemType,
            badgeWidth,
            badgeHeight,
            channelLogoWidth,
            channelLogoHeight,
            optimalLineDisplayed,
            imageFlowBinder,
            subscriptionManager
        )
        // Forces the pending binding changes to apply now instead of on the next frame, so a
        // recycled cell does not briefly show the previous item.
        binding.executePendingBindings()
    }

    override fun doUnbind() {
        // Unbinds the content first, then nulls both variables so the holder keeps no reference to
        // the old item or its subscription manager.
        binding.unbindContentItem()
        binding.setVariable(4, null)
        binding.setVariable(27, null)
    }

    companion object {

        fun newInstance(
            parent: ViewGroup,
            panel: FlowPanel,
            imageFlowBinder: ImageFlowBinder
        ): ContentItemViewHolder {
            val binding = DataBindingUtil.inflate<ViewHolderContentItemBinding>(
                LayoutInflater.from(parent.context),
                R.layout.view_holder_content_item,
                parent,
                false
            )
            // Data binding variable id
            binding.setVariable(12, false)
            return ContentItemViewHolder(binding.root, panel, binding, imageFlowBinder)
        }
    }
}
