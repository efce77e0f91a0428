/*
 * Shows the leanback launcher icon of an installed package, centred in an ArtworkView at a fixed
 * square size. Like the banner variant, it resolves the package's ACTION_MAIN leanback launcher
 * activity and loads the first match's icon. Targets that are not ArtworkViews are ignored.
 */
package ca.evtara.fiberemote.tv.platformapps.imageinfo

import android.content.Intent
import android.view.Gravity
import android.widget.FrameLayout

import ca.evtara.fiberemote.artwork.view.ArtworkView
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PlatformAppImageIcon(private val packageName : String) : PlatformAppImage {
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
        val activityInfo = resolveInfos.firstOrNull()?.activityInfo
        val icon = activityInfo?.loadIcon( context.packageManager)
        // One dimension sets both width and height, so the icon box is square whatever the
        // parent's shape. If no activity is found, the box keeps that size but shows no drawable.
        val iconSize = view.context.resources.getDimensionPixelSize(R.dimen.leanback_app_icon_size)
        val layoutParams = FrameLayout.LayoutParams(iconSize, iconSize)
        layoutParams.gravity = Gravity.CENTER
        view.layoutParams = layoutParams
        view.logo.setImageDrawable(icon)
    }
}
