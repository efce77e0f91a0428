/*
 * Turns an ImageFlow description into image requests and direct view updates for each artwork slot
 * in the UI. Each bind method works the same way. It resolves a URL, a placeholder resource and an
 * error resource through the private helpers. Those helpers fall back from the flow's own
 * ImageInfo to the ImageInfo of its success or error flow. The method then passes the results and
 * the target views to the injected ImageLoader. CoreResourceMapper turns resource values into ids
 * scaled by a ratio, which is either a fixed ArtworkRatio per slot or, for content items, one
 * derived from the item. The binder keeps only read-only fields, so calls carry no state from one
 * to the next.
 */
package com.dralanor.imageloader

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.RatioCalculator
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageInfo
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.util.FlowPanelUtils

class DefaultImageFlowBinder(private val imageLoader: ImageLoader) : ImageFlowBinder {
    /**
     * Ratio that scales the placeholder and error resources in bindArtwork; the badge ratio below
     * is square and is used only for the badge background view.
     */
    private val channelLogoArtworkRatio = ArtworkRatio.RATIO_2x1
    private val badgeChannelLogoArtworkRatio = ArtworkRatio.RATIO_1x1

    override fun bindArtwork(imageFlow: ImageFlow, artwork: ImageView, view: TextView?, transformation: ImageLoader.Transformation?) {
        // Text is bound only when a TextView is supplied; a flow with no own text shows its error
        // flow's text instead.
        view?.let { bindText(it, imageFlow) }
        imageLoader.load(
            url = getUrl(imageFlow),
            placeholderResource = getPlaceholderResource(imageFlow, channelLogoArtworkRatio),
            errorResource = getErrorResource(imageFlow, channelLogoArtworkRatio),
            artwork = artwork,
            view = view,
            transformation = transformation,
            type = ImageLoader.ScaleType.CenterInside
        )
    }

    override fun bindContentItemArtwork(contentItem: ContentItem, itemType: FlowPanel.ItemType, imageFlow: ImageFlow, artwork: ImageView, background: ImageView, textPlaceholder: TextView) {
        bindText(textPlaceholder, imageFlow)
        // A content item that is itself a RatioCalculator sizes its own resources; any other item
        // falls back to the default ratio for its item type.
        val ratioCalculator = asRatioCalculator(itemType, contentItem)

        // This static background prefers the success flow's background and falls back to the
        // flow's own, the reverse of the order getPlaceholderResource uses. It is set at once,
        // apart from the artwork request.
        background.setImageResource(CoreResourceMapper.getResourceForApplicationResource(imageFlow.imageFlowOnSuccess()?.imageInfo()?.backgroundResource() ?: imageFlow.imageInfo().backgroundResource(), ratioCalculator))
        imageLoader.load(
            url = getUrl(imageFlow),
            placeholderResource = getPlaceholderResource(imageFlow, ratioCalculator),
            errorResource = getErrorResource(imageFlow, ratioCalculator),
            artwork = artwork,
            view = textPlaceholder,
            transformation = asTransformation(itemType)
        )
    }

    override fun bindBadgeChannelLogo(imageFlow: ImageFlow, artwork: ImageView, background: ImageView, textPlaceholder: TextView) {
        bindText(textPlaceholder, imageFlow)

        background.setBackgroundResource(CoreResourceMapper.getResourceForApplicationResource(imageFlow.imageFlowOnSuccess()?.imageInfo()?.backgroundResource() ?: imageFlow.imageInfo().backgroundResource(), badgeChannelLogoArtworkRatio))
        // Zero placeholder and error ids are passed, which GlideImageLoader treats as none, so
        // only the background view gives this slot a fallback look.
        imageLoader.load(getUrl(imageFlow), 0, 0, artwork, textPlaceholder)
    }

    override fun bindTvNavigationSectionHeaderLogo(navigationSection: NavigationSection, imageView: ImageView) {
        imageView.setImageResource(CoreResourceMapper.getDrawableForNavigationSection(navigationSection))
    }

    override fun bindTvNavigationSectionCollapsedHeaderLogo(navigationSection: NavigationSection, imageView: ImageView) {
        imageView.setImageResource(CoreResourceMapper.getDrawableForCollapsedNavigationSection(navigationSection))
    }

    /**
     * width and height feed only the TopCrop transformation; the image is requested at its
     * original size, and the placeholder and error resources use a 4x1 ratio.
     */
    override fun bindPanelBackgroundImageFlow(width: Int, height: Int, imageFlow: ImageFlow, panelView: View, view: View?) {
        val artworkRatio = ArtworkRatio.RATIO_4x1
        imageLoader.loadOnBackground(
            getUrl(imageFlow),
            getPlaceholderResource(imageFlow, artworkRatio),
            getErrorResource(imageFlow, artworkRatio),
            panelView,
            view,
            ImageLoader.Transformation.TopCrop(width, height),
            ImageLoader.SizeOption.Original
        )
    }

    /**
     * onImageLoaded is passed straight through; with GlideImageLoader it fires only after a
     * successful load, never on error.
     */
    override fun bindScreensaverImageFlow(imageFlow: ImageFlow, panelView: ImageView, onImageLoaded: (() -> Unit)?) {
        val artworkRatio = ArtworkRatio.RATIO_16x9
        imageLoader.load(
            url = getUrl(imageFlow),
            placeholderResource = getPlaceholderResource(imageFlow, artworkRatio),
            errorResource = getErrorResource(imageFlow, artworkRatio),
            artwork = panelView,
            onImageLoaded = onImageLoaded
        )
    }

    override fun bindTvCardBackground(imageFlow: ImageFlow, artwork: ImageView, blurredArtwork: ImageView) {
        // URL and resources are resolved once and shared by both requests, so the sharp and
        // blurred views always load the same source with the same fallbacks.
        val url = getUrl(imageFlow)
        val artworkRatio = ArtworkRatio.RATIO_16x9
        val placeholderResource = getPlaceholderResource(imageFlow, artworkRatio)
        val errorResource = getErrorResource(imageFlow, artworkRatio)

        imageLoader.load(url = url, placeholderResource = placeholderResource, errorResource = errorResource, artwork = artwork)
        // The blurred copy is loaded on the next UI pass, after the main artwork request
        artwork.post {
            imageLoader.load(url = url, placeholderResource = placeholderResource, errorResource = errorResource, artwork = blurredArtwork, transformation = ImageLoader.Transformation.Blur)
        }
    }

    override fun bindMobileCardBackground(imageFlow: ImageFlow, background: ImageView) {
        val artworkRatio = ArtworkRatio.RATIO_2x3
        imageLoader.load(getUrl(imageFlow), getPlaceholderResource(imageFlow, artworkRatio), getErrorResource(imageFlow, artworkRatio), background, type = ImageLoader.ScaleType.CenterCrop)
    }

    override fun bindMobileCardArtwork(imageFlow: ImageFlow, artwork: ImageView) {
        val artworkRatio = ArtworkRatio.RATIO_2x3
        imageLoader.load(getUrl(imageFlow), getPlaceholderResource(imageFlow, artworkRatio), getErrorResource(imageFlow, artworkRatio), artwork, type = ImageLoader.ScaleType.CenterInside)
    }

    override fun bindActionItemViewModelLeftArtwork(imageFlow: VisibilityDecorator<ImageFlow>, artwork: ImageView) {
        // Only VISIBLE starts a load; INVISIBLE and GONE just hide the view and leave whatever
        // image it last held.
        when (imageFlow.visibility()) {
            Visibility.INVISIBLE -> artwork.visibility = View.INVISIBLE
            Visibility.GONE -> artwork.visibility = View.GONE
            Visibility.VISIBLE -> {
                artwork.visibility = View.VISIBLE
                // When the decorator is visible but holds no data, the view is shown and no
                // request is made.
                imageFlow.data()?.let {
                    // No ratio is passed here, so both resources are mapped with a null
                    // RatioCalculator.
                    imageLoader.load(getUrl(it), getPlaceholderResource(it), getErrorResource(it), artwork, type = ImageLoader.ScaleType.CenterInside)
                }
            }
        }
    }

    override fun bindActionItemViewModelRightArtwork(imageFlow: VisibilityDecorator<ImageFlow>, artwork: ImageView) {
        // The right artwork follows exactly the same visibility and loading rules as the left one.
        bindActionItemViewModelLeftArtwork(imageFlow, artwork)
    }

    private fun bindText(view: TextView, imageFlow: ImageFlow) {
        view.text = getText(imageFlow)
    }

    private fun getText(imageFlow: ImageFlow): String? {
        // The flow's own text wins; the error flow's text is used only when the own text is null,
        // and if both are null the TextView is cleared.
        return imageFlow.imageInfo().text() ?: imageFlow.imageFlowOnError()?.imageInfo()?.text()
    }

    private fun getUrl(imageFlow: ImageFlow): String? {
        val imageInfo = imageFlow.imageInfo()
        val successArtworkUrl = getSuccessImageInfo(imageFlow)?.artworkUrl()
        // The own URL takes priority: if the flow's artworkUrl is null and its success flow has
        // one, that one is used; if both are null the loader receives null.
        return imageInfo.artworkUrl() ?: successArtworkUrl
    }

    private fun getPlaceholderResource(imageFlow: ImageFlow, ratioCalculator: RatioCalculator? = null): Int {
        val imageInfo = imageFlow.imageInfo()
        val successBackgroundResource = getSuccessImageInfo(imageFlow)?.backgroundResource()
        val backgroundResource = imageInfo.backgroundResource()
        // The own background wins over the success flow's, and the chosen value, possibly null, is
        // mapped to a resource id scaled by the given ratio.
        return CoreResourceMapper.getResourceForApplicationResource(backgroundResource ?: successBackgroundResource, ratioCalculator)
    }

    private fun getErrorResource(imageFlow: ImageFlow, ratioCalculator: RatioCalculator? = null): Int {
        // Once a success flow exists, the error resource comes from the success flow's error
        // branch, and the flow's own error branch is ignored. Without a success flow, the flow's
        // own error branch is used.
        val imageInfo = imageFlow.imageFlowOnSuccess() ?: imageFlow
        val errorBackgroundResource = getErrorImageInfo(imageInfo)?.backgroundResource()
        return CoreResourceMapper.getResourceForApplicationResource(errorBackgroundResource, ratioCalculator)
    }

    private fun getSuccessImageInfo(imageFlow: ImageFlow): ImageInfo? {
        return getImageInfo(imageFlow.imageFlowOnSuccess())
    }

    private fun getErrorImageInfo(imageFlow: ImageFlow): ImageInfo? {
        return getImageInfo(imageFlow.imageFlowOnError())
    }

    private fun getImageInfo(imageFlowOnError: ImageFlow?): ImageInfo? {
        return imageFlowOnError?.imageInfo()
    }
}

private fun asTransformation(itemType: FlowPanel.ItemType): ImageLoader.Transformation? {
    return when (itemType) {
        // Only person items get a circular crop; every other item type loads with no extra
        // transformation.
        FlowPanel.ItemType.CONTENT_ITEM_PERSON -> ImageLoader.Transformation.CircleCrop
        else -> null
    }
}

private fun asRatioCalculator(itemType: FlowPanel.ItemType, contentItem: ContentItem?): RatioCalculator {
    // A content item that implements RatioCalculator supplies its own ratio. A null item, or one
    // that does not implement it, uses FlowPanelUtils' ratio for the item type.
    return (contentItem as? RatioCalculator) ?: FlowPanelUtils.getArtworkRatio(itemType)
}
