/*
 * Fills an ArtworkView in two ways. Channel artwork is a one-off bind with no subscription: a
 * sized URL, centered placeholder text and an accessible description. The ImageFlow bind instead
 * follows an observable on the binder's queue and rebinds the view's logo and placeholder for each
 * emitted value.
 */
package ca.evtara.fiberemote.view.meta

import android.view.Gravity
import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseChannelDynamicItem
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindChannelArtwork(
  artworkView: ArtworkView,
  channelArtworkInfo:
  OnScreenPurchaseChannelDynamicItem, width: Int,
  height: Int
) {
  // The artwork URL is requested for the caller's width and height.
  artworkView.setArtworkUrl(channelArtworkInfo.artworkUrl(width, height))
  artworkView.setPlaceHolderGravity(Gravity.CENTER)
  artworkView.setPlaceHolderText(channelArtworkInfo.placeholderText())
  artworkView.contentDescription = channelArtworkInfo.accessibleDescription()
}

fun MetaViewBinder.bindImageFlow(artworkView: ArtworkView, imageFlowObservable: SCRATCHObservable<ImageFlow>, subscriptionManager: SCRATCHSubscriptionManager) {
  // Each emission is bound with a child subscription manager supplied by
  // subscribeWithChildSubscriptionManager, always at a 2x1 ratio.
  imageFlowObservable.observeOn(queue)
    .subscribeWithChildSubscriptionManager(subscriptionManager) { imageFlow, childSubscriptionManager ->
      bindImageFlow(artworkView.logo, null, artworkView.placeHolder, ArtworkRatio.RATIO_2x1, imageFlow, null, childSubscriptionManager)
    }
}
