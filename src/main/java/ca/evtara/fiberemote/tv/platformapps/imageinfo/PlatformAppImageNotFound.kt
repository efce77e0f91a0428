/*
 * Fallback image that binds the default application icon, at the 1x1 ratio, into an ArtworkView.
 * It uses the same centred square size as the icon variant, so a missing icon takes up the same
 * space as a real one. Targets that are not ArtworkViews are ignored, and no subscriptions are
 * made.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import android.view.Gravity
import android.widget.FrameLayout

import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PlatformAppImageNotFound() : PlatformAppImage {

    override fun bindTo(obj: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        if (obj is ArtworkView){
            bindTo(obj)
        }
    }

    private fun bindTo(view: ArtworkView) {
        // This uses the same leanback_app_icon_size dimension as PlatformAppImageIcon, so both
        // share the same layout.
        val iconSize = view.context.resources.getDimensionPixelSize(R.dimen.leanback_app_icon_size)
        val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
        layoutParams.gravity = Gravity.CENTER
        view.layoutParams = layoutParams
        view.logo.setImageResource(CoreResourceMapper.getResourceForApplicationResource(ApplicationResource.APP_DEFAULT_ICON,
            ArtworkRatio.RATIO_1x1))
    }
}
