/*
 * Shows or hides a page placeholder panel based on a PagePlaceholder model. A real placeholder
 * fills the panel's image, title, message, action button and content description. Background
 * artwork is requested only once the background view has a measured size. With no placeholder, the
 * panel is hidden.
 */
package ca.evtara.fiberemote.view.meta

import android.view.View
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.PagePlaceHolderView
import ca.evtara.fiberemote.view.ViewTreeObserverUtils
import com.dralanor.coffeeshop.crema.view.ViewHelper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

fun MetaViewBinder.bindPlaceHolder(pagePlaceHolderView: PagePlaceHolderView,
                                   placeholder: PagePlaceholder?,
                                   subscriptionManager: SCRATCHSubscriptionManager) {
    // Both null and the shared NoPagePlaceHolder instance mean "no placeholder"; the check uses
    // equals, so an equal instance also counts as none.
    if (placeholder != null && placeholder != NoPagePlaceHolder.sharedInstance()) {
        pagePlaceHolderView.visibility = View.VISIBLE
        pagePlaceHolderView.imageView.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(placeholder.image))

        ViewHelper.setTextOrGone(pagePlaceHolderView.titleTextView, placeholder.title)
        ViewHelper.setTextOrGone(pagePlaceHolderView.messageTextView, placeholder.description)

        bindRectangleLookMetaButton(pagePlaceHolderView.action, placeholder.button, subscriptionManager)

        pagePlaceHolderView.content.contentDescription = placeholder.accessibilityDescription

        val imageView = pagePlaceHolderView.backgroundArtworkImageView
        // The background artwork view is nullable, so layouts without one skip background loading
        // entirely.
        if (imageView != null) {
            // The image flow needs the view's pixel size, so the request waits for the first
            // pre-draw when width and height are known. Each emitted flow is bound on queue under
            // a child subscription manager of subscriptionManager.
            ViewTreeObserverUtils.addFirstPreDrawListener(imageView) { width, height ->
                placeholder.getBackgroundImageFlow(width, height)
                        .observeOn(queue)
                        .subscribeWithChildSubscriptionManager(subscriptionManager,
                                { imageFlow, itemSubscriptionManager ->
                                    bindImageFlow(imageView, null, null,
                                            ArtworkRatio.RATIO_16x9, imageFlow, null, itemSubscriptionManager)
                                })
            }
        }
    } else {
        // GONE takes the panel out of layout; the texts, image and button it showed before are
        // left as they were.
        pagePlaceHolderView.visibility = View.GONE
    }

}
