package com.dralanor.imageloader

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel

/**
 * Binds image flows to Android views. Every view to fill, and any backup view, is passed in by the
 * caller.
 */
interface ImageFlowBinder {
    fun bindContentItemArtwork(contentItem: ContentItem, itemType: FlowPanel.ItemType, flow: ImageFlow, itemArtwork1: ImageView, itemArtwork2: ImageView, channelLogo: TextView)

    fun bindBadgeChannelLogo(flow: ImageFlow, itemArtworkView: ImageView, channelLogoView: ImageView, textView: TextView)

    fun bindTvCardBackground(flow: ImageFlow,
                             primaryImageView: ImageView,
                             backupImageView: ImageView)

    fun bindActionItemViewModelLeftArtwork(flowDecorator: VisibilityDecorator<ImageFlow>,
                                           imageView: ImageView)

    fun bindActionItemViewModelRightArtwork(flowDecorator: VisibilityDecorator<ImageFlow>,
                                            imageView: ImageView)

    fun bindTvNavigationSectionHeaderLogo(navigationSection: NavigationSection,
                                          imageView: ImageView)

    fun bindTvNavigationSectionCollapsedHeaderLogo(navigationSection: NavigationSection,
                                                   imageView: ImageView)

    /**
     * Unlike the other methods, this takes the target size in pixels and plain Views rather than
     * ImageViews, like ImageLoader.loadOnBackground.
     */
    fun bindPanelBackgroundImageFlow(widthInPixels: Int,
                                     heightInPixels: Int,
                                     backgroundImageFlow: ImageFlow,
                                     primaryImageView: View,
                                     backupImageView: View)

    fun bindMobileCardArtwork(imageFlow: ImageFlow,
                              imageView: ImageView)

    fun bindMobileCardBackground(imageFlow: ImageFlow,
                                 imageView: ImageView)

    /**
     * onImageLoadComplete lets the caller react once the screensaver image has finished loading.
     */
    fun bindScreensaverImageFlow(backgroundImageFlow: ImageFlow,
                                 imageView: ImageView,
                                 onImageLoadComplete: () -> Unit)

    /**
     * The darkening overlay and the placeholder transformation are optional and default to null.
     */
    fun bindArtwork(imageFlow: ImageFlow,
                    imageView: ImageView,
                    darkeningOverlay: TextView? = null,
                    placeHolderTransformation: ImageLoader.Transformation? = null)
}
