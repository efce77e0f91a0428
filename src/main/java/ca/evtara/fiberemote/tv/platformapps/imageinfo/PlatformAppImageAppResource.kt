/*
 * Shows an image bundled with the app, chosen from an ApplicationResource and an ArtworkRatio, in
 * an ArtworkView that fills its parent. The logo gets the resource id that CoreResourceMapper
 * returns for that pair. Targets that are not ArtworkViews are ignored, and no subscriptions are
 * made.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout

import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.util.CoreResourceMapper

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PlatformAppImageAppResource(private val applicationResource: ApplicationResource, private val artworkRatio: ArtworkRatio) : PlatformAppImage {
    override fun bindTo(obj: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        if (obj is ArtworkView){
            bindTo(obj)
        }
    }

    private fun bindTo(view: ArtworkView) {
        view.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        view.logo.setImageResource(CoreResourceMapper.getResourceForApplicationResource(applicationResource, artworkRatio))
    }
}
