/*
 * Asks the package manager for activities that answer the leanback launcher intent and drops a
 * fixed set of packages. Each remaining activity becomes an InstalledAppInfo with its loaded label
 * and the best available image. provideFetchTask wraps a fetcher in a task whose run calls back
 * into that fetcher's doFetchApps.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask
import ca.evtara.fiberemote.tv.platformapps.imageinfo.PlatformAppImageFactory

class InstalledAppInfoProviderImpl(private val packageManager: PackageManager) : InstalledAppInfoProvider {

    /**
     * Compared by exact match on the activity's package name.
     */
    private val ignoredPackages = setOf(
            "com.droidlogic.tv.settings",
            "com.omni.simplesetup",
            "com.commscope.rcu.bell",
            "com.android.tv.settings",
            "com.commscope.network.bell.merlin")

    override fun provideFetchTask(fetcher: LeanbackAppsFetcher): SCRATCHCancelableAsyncTask {
        return LeanbackAppsRefreshTask(fetcher)
    }

    override fun fetchInstalledAppsInfoList(): List<InstalledAppInfo> {
        val launcherIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        return findAppsMatchingIntent(launcherIntent)
    }

    private fun findAppsMatchingIntent(intent: Intent): List<InstalledAppInfo> {
        // Returns one entry per matching activity, so a package with two leanback activities
        // yields two items.
        return packageManager.queryIntentActivities(intent, 0)
                .filterNot { ignoredPackages.contains(it.activityInfo.packageName) }
                .map { toInstalledAppInfo(it) }
    }

    private fun toInstalledAppInfo(resolveInfo: ResolveInfo): InstalledAppInfo {
        val activityInfo = resolveInfo.activityInfo
        val packageName = activityInfo.packageName
        // A banner, when the activity declares one, wins. Otherwise the icon is used if the
        // resolve info has one, and failing both the image is not-found. For example, banner 0
        // with a nonzero icon gives the icon image.
        val image = when(activityInfo.bannerResource) {
            0 -> when(resolveInfo.iconResource) {
                0 -> PlatformAppImageFactory.imageNotFound()
                else -> PlatformAppImageFactory.forApplicationIcon(packageName)
            }
            else -> PlatformAppImageFactory.forApplicationBanner(packageName)
        }
        return InstalledAppInfoImpl(
            packageName = packageName,
            label = resolveInfo.loadLabel(packageManager).toString(),
            image = image
        )
    }

    /**
     * A nested class that keeps no state of its own; cancellation handling comes from
     * SCRATCHCancelableAsyncTask.
     */
    class LeanbackAppsRefreshTask(private val parent: LeanbackAppsFetcher) : SCRATCHCancelableAsyncTask() {
        override fun run() {
            parent.doFetchApps()
        }
    }
}
