/*
 * Binds the views of a content item view holder to a content item's observables and resets them so
 * the holder can be reused. bindContentItem is the entry point: it clears the text container,
 * then, only when both the item and the subscription manager are non-null, passes each observable
 * (lines, badge, channel logo, artwork, marker) to a helper. Each helper observes on a new UI
 * thread dispatch queue and subscribes through the given subscription manager, so view changes
 * happen on the UI thread. unbindContentItem undoes the visible state by clearing images, text,
 * the marker description and the progress bar.
 */
@file:JvmName("ContentItemViewHolderBinder")

package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.StringUtils
import ca.evtara.fiberemote.core.automation.AutomationId
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel
import ca.evtara.fiberemote.databinding.ViewHolderContentItemBinding
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindCellText
import ca.evtara.fiberemote.view.meta.bindProgressInfo
import ca.evtara.fiberemote.view.meta.asResourceId

import com.dralanor.imageloader.ImageFlowBinder
import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue

/*
 * Contains methods required by the content item view holder to bind its components to the model.
 */

fun ProgressBar.bind(progressInfo: SCRATCHObservable<VisibilityDecorator<ProgressInfo>>?, subscriptionManager: SCRATCHSubscriptionManager?) {
    // When either argument is null nothing is bound and the bar keeps whatever state it already
    // had.
    if (subscriptionManager != null && progressInfo != null) {
        MetaViewBinder.bindProgressInfo(this, progressInfo, subscriptionManager)
    }
}

fun ImageView.bindMarker(marker: SCRATCHObservable<Marker>?, isListLayout: Boolean, subscriptionManager: SCRATCHSubscriptionManager?) {
    if (subscriptionManager != null && marker != null) {
        // The per-value child subscription manager is handed to AccessibleBinder so the
        // accessibility binding is tied to the marker value being shown.
        marker.observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager) { markerValue, childSubscriptionManager ->
            AccessibleBinder.bindAccessible(markerValue, this, childSubscriptionManager)
            // A marker that carries text is hidden here, while bindTextMarker shows that text, so
            // one marker drives the image and the text view in opposite ways.
            if (markerValue.text.isPresent()) {
                visibility = View.GONE
            } else {
                // The same marker maps to a different drawable depending on whether the item is
                // laid out as a list row or as an icon.
                setImageResource(
                    if (isListLayout) CoreResourceMapper.getResourceForListMarker(markerValue) else CoreResourceMapper.getResourceForIconMarker(markerValue)
                )
                visibility = View.VISIBLE
            }
        }
    }
}

fun TextView.bindTextMarker(markerObservable: SCRATCHObservable<Marker>, subscriptionManager: SCRATCHSubscriptionManager) {
    markerObservable
        .observeOn(UiThreadDispatchQueue.newInstance())
        .subscribeWithChildSubscriptionManager(subscriptionManager) { marker, childSubscriptionManager ->
            AccessibleBinder.bindAccessible(marker, this, childSubscriptionManager)
            // This is the reverse of bindMarker: text markers are shown here, and image-only or
            // empty markers hide this view.
            if (marker.text.isPresent()) {
                text = marker.text.get()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
}

fun ViewHolderContentItemBinding.unbindContentItem() {
    unbind()
    // Resource 0 leaves the ImageView with no drawable, so a recycled holder does not briefly show
    // the previous item's images.
    background.setImageResource(0)
    marker.setImageResource(0)
    marker.contentDescription = null
    artwork.setImageDrawable(null)
    channelLogoArtwork.setImageDrawable(null)
    channelLogoBackground.setImageDrawable(null)
    channelLogoText.text = null
    // Stops any animation, sets progress back to 0 and hides the bar.
    progress.resetProgressBar()
}

fun ViewHolderContentItemBinding.bindContentItem(contentItem: ContentItem?,
                                                 itemType: FlowPanel.ItemType,
                                                 badgeMaximumWidth: Int,
                                                 badgeMaximumHeight: Int,
                                                 channelLogoMaximumWidth: Int,
                                                 channelLogoMaximumHeight: Int,
                                                 optimalLineDisplayed: FlowPanel.ItemOptimalLineDisplayed,
                                                 imageFlowBinder: ImageFlowBinder,
                                                 subscriptionManager: SCRATCHSubscriptionManager?) {
    // The container is emptied before the null check, so an item or manager that is null still
    // leaves no stale lines from an earlier bind.
    cellTextsContainer.removeAllViews()
    if (contentItem != null && subscriptionManager != null) {
        cellTextsContainer.bindCellTexts(contentItem.lines(), optimalLineDisplayed, subscriptionManager)
        // The text container is passed in because the badge's visibility decides how the text
        // lines are aligned.
        badgeGroup.bindBadge(contentItem.badgeImageFlow(badgeMaximumWidth, badgeMaximumHeight),
                             badgeArtwork,
                             badgeBackground,
                             badgePlaceholder,
                             cellTextsContainer,
                             imageFlowBinder,
                             subscriptionManager)
        channelLogoGroup.bindChannelLogo(contentItem.channelLogoImageFlow(channelLogoMaximumWidth, channelLogoMaximumHeight),
                                         channelLogoArtwork, channelLogoText, imageFlowBinder, subscriptionManager)
        // The artwork is requested at the size held in the container's layout params, not at its
        // measured size.
        artwork.bindArtwork(contentItem,
                            itemType,
                            contentItem.imageFlow(artworkContainer.layoutParams.width, artworkContainer.layoutParams.height),
                            background,
                            textPlaceholder,
                            imageFlowBinder,
                            subscriptionManager)
        // The gradient depends on both the marker and the channel logo, so it is bound to their
        // combined values and not to either one alone.
        overlayGradient.bindOverlayGradient(contentItem.marker(),
                                            contentItem.channelLogoImageFlow(channelLogoMaximumWidth, channelLogoMaximumHeight),
                                            subscriptionManager)
        textMarker.bindTextMarker(contentItem.marker(), subscriptionManager)
    }
}

fun ImageView.bindOverlayGradient(markerObservable: SCRATCHObservable<Marker>,
                                  channelLogoObservable: SCRATCHObservable<VisibilityDecorator<ImageFlow>>,
                                  subscriptionManager: SCRATCHSubscriptionManager) {
    // Both observables are merged, and each source's latest value is read back with from() using
    // the original observable as the key.
    SCRATCHObservableCombineLatest.Builder()
            .append(markerObservable)
            .append(channelLogoObservable)
            .buildEx()
            .observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager,
                SCRATCHConsumer {
                    val marker = it.from(markerObservable)
                    val channelLogo = it.from(channelLogoObservable)
                    // For example, no marker with a GONE logo hides the gradient, an icon marker
                    // (no text) shows it, and a text marker shows it only if the logo's visibility
                    // is not GONE.
                    visibility = if ((marker != Marker.NONE && !marker.text.isPresent()) || channelLogo.visibility() != Visibility.GONE) View.VISIBLE else View.GONE
                })
}

/**
 * Only unbindContentItem calls this.
 */
private fun ProgressBar.resetProgressBar() {
    clearAnimation()
    setProgress(0)
    visibility = View.GONE
}

fun LinearLayout.bindCellTexts(cellTexts: SCRATCHObservable<List<CellText>>,
                               optimalLineDisplayed: FlowPanel.ItemOptimalLineDisplayed,
                               subscriptionManager: SCRATCHSubscriptionManager) {
    cellTexts.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, SCRATCHConsumer {
        // Every emission rebuilds the text views from scratch, so the list is replaced and never
        // merged.
        removeAllViews()
        // This counts the non-blank texts, capped at the optimal line count. The same filter and
        // cap are repeated below, so the count always matches the number of views created.
        val cellTextSize = it.filter { StringUtils.isNotBlank(it.text) }
                .take(optimalLineDisplayed.intValue)
                .count()
        it.filter { StringUtils.isNotBlank(it.text) }
                .take(optimalLineDisplayed.intValue)
                .forEach { cellText ->
            val cellTextView = TextView(context)
            // Every generated line gets the same automation id.
            cellTextView.id = AutomationId.CONTENT_ITEM_TEXT.asResourceId
            cellTextView.gravity = Gravity.START
            cellTextView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            MetaViewBinder.bindCellText(cellTextView, cellText)
            // Because take() caps the count, it is never above the optimal count, so one branch
            // always applies. For example, with an optimal count of 3, a single text gets up to 3
            // lines, and three texts get one line each.
            when {
                // A lone text may wrap over all the optimal lines. It is forced to a single line
                // only when the optimal count is 1.
                cellTextSize == 1 -> {
                    cellTextView.isSingleLine = optimalLineDisplayed.intValue == 1
                    cellTextView.maxLines = optimalLineDisplayed.intValue
                }
                cellTextSize == optimalLineDisplayed.intValue -> {
                    cellTextView.isSingleLine = true
                    cellTextView.maxLines = 1
                }
                // Fewer texts than optimal lines: the leftover lines go to the title. For example,
                // with 3 optimal lines and 2 texts, the title gets 3 + 1 − 2 = 2 lines and the
                // other text gets 1.
                optimalLineDisplayed.intValue > cellTextSize -> {
                    when (cellText.style) {
                        CellText.Style.TITLE -> {
                            // The title takes every line the other texts leave free
                            val maxLines = optimalLineDisplayed.intValue + 1 - cellTextSize
                            cellTextView.isSingleLine = maxLines == 1
                            cellTextView.maxLines = maxLines
                        }
                        else -> {
                            cellTextView.isSingleLine = true
                            cellTextView.maxLines = 1
                        }
                    }
                }
            }
            addView(cellTextView)
        }
    })
}

fun Group.bindBadge(badge: SCRATCHObservable<VisibilityDecorator<ImageFlow>>,
                    badgeArtwork: ImageView,
                    badgeBackground: ImageView,
                    badgePlaceholder: TextView,
                    cellTextsContainer: LinearLayout,
                    imageFlowBinder: ImageFlowBinder,
                    subscriptionManager: SCRATCHSubscriptionManager) {
    badge.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer {
                // The visibility that goes with the image flow is mapped to an Android View
                // visibility for the whole group.
                visibility = CoreResourceMapper.getVisibility(it.visibility())
                // This reads the visibility just assigned: a visible badge centers the text lines
                // vertically, and otherwise they start-align.
                cellTextsContainer.gravity = if (visibility == View.VISIBLE) Gravity.CENTER_VERTICAL else Gravity.START
                // Visibility is applied even when no image flow comes with the value. In that case
                // the badge images are left as they were.
                it.data()?.let { imageFlow ->
                    imageFlowBinder.bindBadgeChannelLogo(imageFlow, badgeArtwork, badgeBackground, badgePlaceholder)
                }
            })
}

fun Group.bindChannelLogo(channelLogo: SCRATCHObservable<VisibilityDecorator<ImageFlow>>,
                          channelLogoArtwork: ImageView,
                          channelLogoText: TextView,
                          imageFlowBinder: ImageFlowBinder,
                          subscriptionManager: SCRATCHSubscriptionManager) {
    channelLogo.observeOn(UiThreadDispatchQueue.newInstance())
            .subscribe(subscriptionManager, SCRATCHConsumer {
                // The group's visibility and the artwork's own visibility, set after binding, both
                // come from the same decorator value.
                visibility = CoreResourceMapper.getVisibility(it.visibility())
                it.data()?.let { imageFlow ->
                    imageFlowBinder.bindArtwork(imageFlow, channelLogoArtwork, channelLogoText)
                }
                // This runs after bindArtwork, so the decorator's visibility is the final state of
                // the logo artwork view.
                channelLogoArtwork.visibility = CoreResourceMapper.getVisibility(it.visibility())
            })
}

fun ImageView.bindArtwork(contentItem: ContentItem,
                          itemType: FlowPanel.ItemType,
                          artwork: SCRATCHObservable<ImageFlow>,
                          background: ImageView,
                          textPlaceholder: TextView,
                          imageFlowBinder: ImageFlowBinder,
                          subscriptionManager: SCRATCHSubscriptionManager) {
    artwork.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, SCRATCHConsumer {
        // Each new image flow is bound together with the whole content item and its item type,
        // along with the background and text placeholder views.
        imageFlowBinder.bindContentItemArtwork(contentItem, itemType, it, this, background, textPlaceholder)
    })
}
