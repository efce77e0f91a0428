/*
 * Renders a ContentItem of a FlowPanel as a list row. The constructor computes the artwork ratio
 * once and adjusts the artwork container for the panel. doBind gives the item and subscription
 * manager to data binding, then wires texts, channel logo, artwork, action button, button progress
 * and states-container visibility to the item's observables, all tied to that subscription
 * manager. doUnbind resets those views so a reused holder starts blank, and newInstance sets the
 * tablet flag on the binding before building the holder.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.databinding.DataBindingUtil

import butterknife.BindDimen

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.databinding.ViewHolderContentItemListBinding
import ca.evtara.fiberemote.util.FlowPanelUtils
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButtonEx
import ca.evtara.fiberemote.view.meta.bindProgressInfo

import com.dralanor.imageloader.GoImageLoader
import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

class ContentItemListViewHolder(
    view: View,
    private val panel: FlowPanel,
    val binding: ViewHolderContentItemListBinding,
    private val imageFlowBinder: ImageFlowBinder
) : DynamicItemViewHolder<ContentItem>(view) {
    /**
     * Taken from the panel's item type once in init, so a holder stays sized for the panel it was
     * created with.
     */
    private val artworkRatio: ArtworkRatio

    /**
     * Width in pixels asked of channelLogoImageFlow; it holds 0 until assigned.
     */
    @JvmField
    @BindDimen(ca.virginmobile.tv.android.R.dimen.content_item_list_channel_logo_artwork_layout_width)
    var channelLogoWidth = 0

    @JvmField
    @BindDimen(ca.virginmobile.tv.android.R.dimen.content_item_list_channel_logo_artwork_layout_height)
    var channelLogoHeight = 0

    init {
        artworkRatio = FlowPanelUtils.getArtworkRatio(panel.itemType())

        // Runs before any bind; doBind later reads this container's layoutParams width and height
        // to size the artwork request.
        ContentItemViewHolderHelper.adjustPanel(
            panel,
            binding.viewHolderContentItem,
            binding.artworkContainer,
            null,
            null,
            artworkRatio,
            true
        )
    }

    override fun doBind(data: ContentItem?, subscriptionManager: SCRATCHSubscriptionManager?) {
        // Data binding variable ids for the item and the subscription manager
        binding.setVariable(4, data)
        binding.setVariable(27, subscriptionManager)

        // The variables above are set even when null, but the explicit bindings below need both
        // the item and the manager, so with either null those views keep whatever doUnbind left.
        if (data != null && subscriptionManager != null) {
            binding.cellTextsContainer.bindCellTexts(
                data.lines(),
                panel.itemOptimalLineDisplayed,
                subscriptionManager
            )
            binding.channelLogoGroup.bindChannelLogo(
                data.channelLogoImageFlow(channelLogoWidth, channelLogoHeight),
                binding.channelLogoArtwork,
                binding.channelLogoText,
                imageFlowBinder,
                subscriptionManager
            )
            // The image request uses the container's current layout size, so a 300 by 200
            // container asks for a 300 by 200 image.
            binding.artwork.bindArtwork(
                data,
                panel.itemType(),
                data.imageFlow(binding.artworkContainer.layoutParams.width, binding.artworkContainer.layoutParams.height),
                binding.background,
                binding.textPlaceholder,
                imageFlowBinder,
                subscriptionManager
            )

            // Each emitted decorator is bound through its own child subscription manager; a
            // decorator without data leaves the button untouched.
            data.button().subscribeWithChildSubscriptionManager(subscriptionManager) { visibilityDecorator, childSubscriptionManager ->
                visibilityDecorator.data()?.let { metaButton ->
                    MetaViewBinder.bindMetaButtonEx(
                        button = binding.button,
                        metaButtonEx = metaButton,
                        subscriptionManager = childSubscriptionManager
                    )
                }
            }
            MetaViewBinder.bindProgressInfo(
                progressBar = binding.buttonProgress,
                progressInfoObservable = data.buttonProgress(),
                subscriptionManager = subscriptionManager
            )

            // True only while the latest decorator has data that reports visible; missing data
            // maps to justFalse, and switchMap follows just the newest decorator.
            val shouldShowStatesContainerObservable = data.button()
                .switchMap { it.data()?.isVisible() ?: SCRATCHObservables.justFalse() }
                .distinctUntilChanged()
            val shouldShowMarker = data.marker().map { it != Marker.NONE }.distinctUntilChanged()

            // The states container is hidden only when neither shows: (false, false) gives GONE,
            // while (true, false) or (false, true) gives VISIBLE; observeOn makes the visibility
            // change run on the UI thread.
            SCRATCHObservableCombinePair(shouldShowStatesContainerObservable, shouldShowMarker)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { value ->
                    binding.statesContainer.visibility =
                        if (!value.first() && !value.second()) View.GONE else View.VISIBLE
                }
        }
    }

    override fun doUnbind() {
        // Detaches the data binding from its variables before the views are reset by hand.
        binding.unbind()

        // Stop any current image loading
        GoImageLoader.cancelRequest(binding.artwork.context, binding.artwork)

        // Reset artwork background and marker
        binding.background.also {
            GoImageLoader.cancelRequest(binding.background.context, binding.background)
            // Resource id 0 clears the background image.
            it.setImageResource(0)
        }

        binding.marker.also {
            it.setImageResource(0)
            it.contentDescription = null
        }

        binding.cellTextsContainer.removeAllViews()
        binding.artwork.setImageDrawable(null)
        binding.channelLogoArtwork.setImageDrawable(null)
        binding.channelLogoBackground.setImageDrawable(null)
        binding.channelLogoText.text = null

        resetProgressBar(binding.progress)
        resetProgressBar(binding.buttonProgress)
    }

    /**
     * Stops any running animation before zeroing, then hides the bar so an unbound row shows no
     * leftover progress.
     */
    private fun resetProgressBar(progressBar: ProgressBar) {
        progressBar.clearAnimation()
        progressBar.progress = 0
        progressBar.visibility = View.GONE
    }

    companion object {
        fun newInstance(parent: ViewGroup, panel: FlowPanel, imageFlowBinder: ImageFlowBinder): ContentItemListViewHolder {
            // The inflated root becomes the item view and is passed alongside the binding, so both
            // refer to the same hierarchy.
            val binding = DataBindingUtil.inflate<ViewHolderContentItemListBinding>(
                LayoutInflater.from(parent.context),
                ca.virginmobile.tv.android.R.layout.view_holder_content_item_list,
                parent,
                false
            )

            // Data binding variable id for the tablet flag
            binding.setVariable(12, true)

            return ContentItemListViewHolder(binding.root, panel, binding, imageFlowBinder)
        }
    }
}
