/*
 * Shows an image supplied by an ImageFlow in an ArtworkView that fills its parent, at the given
 * ArtworkRatio. Unlike the other PlatformAppImage variants, it passes the caller's subscription
 * manager on to MetaViewBinder.bindImageFlow, together with the logo and both placeholder views.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout

import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindImageFlow

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PlatformAppImageImageFlow(private val imageFlow: ImageFlow, private val artworkRatio: ArtworkRatio) : PlatformAppImage {
    override fun bindTo(obj: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        if (obj is ArtworkView){
            bindTo(obj, subscriptionManager)
        }
    }

    private fun bindTo(view: ArtworkView, subscriptionManager: SCRATCHSubscriptionManager) {
        view.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // The logo, the image placeholder and the general placeholder are all handed over, so
        // bindImageFlow decides which of them is shown.
        MetaViewBinder.bindImageFlow(view.logo, view.imagePlaceHolder, view.placeHolder, artworkRatio, imageFlow, null, true, subscriptionManager)
    }
}
