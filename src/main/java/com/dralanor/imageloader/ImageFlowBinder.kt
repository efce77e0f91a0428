/*
 * Declares the operations that put images onto Android views for each kind of screen element:
 * content item cells, badges, TV and mobile cards, action items, navigation section headers, panel
 * backgrounds and the screensaver. Most methods take an ImageFlow and target ImageViews. A few
 * take a VisibilityDecorator or a NavigationSection instead, and the interface declares no state.
 */
package com.dralanor.imageloader

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel

interface ImageFlowBinder {
    /**
     * Unlike most methods here, this takes two artwork image views and a TextView channel logo,
     * along with the item's FlowPanel item type.
     */
    fun bindContentItemArtwork(contentItem: ContentItem, itemType: FlowPanel.ItemType, flow: ImageFlow, itemArtwork1: ImageView, itemArtwork2: ImageView, channelLogo: TextView)

    /**
     * Takes a TextView as well as the artwork and channel logo image views.
     */
    fun bindBadgeChannelLogo(flow: ImageFlow, itemArtworkView: ImageView, channelLogoView: ImageView, textView: TextView)

    /**
     * Receives a backup ImageView in addition to the primary one.
     */
    fun bindTvCardBackground(flow: ImageFlow,
                             primaryImageView: ImageView,
                             backupImageView: ImageView)

    /**
     * Takes the flow wrapped in a VisibilityDecorator rather than a bare ImageFlow, as does the
     * right artwork method.
     */
    fun bindActionItemViewModelLeftArtwork(flowDecorator: VisibilityDecorator<ImageFlow>,
                                           imageView: ImageView)

    fun bindActionItemViewModelRightArtwork(flowDecorator: VisibilityDecorator<ImageFlow>,
                                            imageView: ImageView)

    /**
     * Takes a NavigationSection instead of an ImageFlow, and the collapsed variant below has the
     * same parameters.
     */
    fun bindTvNavigationSectionHeaderLogo(navigationSection: NavigationSection,
                                          imageView: ImageView)

    fun bindTvNavigationSectionCollapsedHeaderLogo(navigationSection: NavigationSection,
                                                   imageView: ImageView)

    /**
     * Unlike the other methods, this takes the target size in pixels and plain Views rather than
     * ImageViews, like ImageLoader.loadOnBackground; the second view is optional.
     */
    fun bindPanelBackgroundImageFlow(width: Int,
                                     height: Int,
                                     imageFlow: ImageFlow,
                                     panelView: View,
                                     view: View?)

    fun bindMobileCardArtwork(imageFlow: ImageFlow,
                              imageView: ImageView)

    fun bindMobileCardBackground(imageFlow: ImageFlow,
                                 imageView: ImageView)

    /**
     * onImageLoaded lets the caller react once the screensaver image has finished loading.
     */
    fun bindScreensaverImageFlow(imageFlow: ImageFlow,
                                 panelView: ImageView,
                                 onImageLoaded: (() -> Unit)?)

    /**
     * The text view and the transformation are optional and default to null.
     */
    fun bindArtwork(imageFlow: ImageFlow,
                    artwork: ImageView,
                    view: TextView? = null,
                    transformation: ImageLoader.Transformation? = null)
}
