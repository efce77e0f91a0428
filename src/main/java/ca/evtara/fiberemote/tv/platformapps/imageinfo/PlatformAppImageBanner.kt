/*
 * Shows the leanback banner of an installed package in an ArtworkView that fills its parent.
 * Binding queries the package manager for ACTION_MAIN activities with the leanback launcher
 * category, limited to the package. It then loads the banner of the first match. Targets that are
 * not ArtworkViews are ignored.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import android.content.Intent
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout

import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PlatformAppImageBanner(private val packageName : String) : PlatformAppImage {
    override fun bindTo(obj: Any, subscriptionManager: SCRATCHSubscriptionManager) {
        if (obj is ArtworkView){
            bindTo(obj)
        }
    }

    private fun bindTo(view: ArtworkView) {
        val context = view.context
        val intentToResolve = Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
            .setPackage(packageName)
        val resolveInfos = context.packageManager.queryIntentActivities(intentToResolve, 0)
        // With no matching activity the banner is null, and setImageDrawable(null) leaves the logo
        // empty.
        val activityInfo = resolveInfos.firstOrNull()?.activityInfo
        val banner = activityInfo?.loadBanner( context.packageManager)
        view.layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        view.logo.setImageDrawable(banner)
    }
}
