/*
 * A launcher tile for one leanback app. The base PlatformAppItem receives the observable label,
 * image and installed state, plus a callback that navigates to the item's current route when
 * executed. The item also supplies sorting keys: a fixed priority for five known packages, the app
 * name for alphabetical ordering, and the package name as its unique id.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.core.Executable
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.route.Route
import com.dralanor.scratch.core.event.SCRATCHObservable

class LeanbackAppItem(val packageName: String,
                      private val appName: String,
                      private val navigationService: NavigationService,
                      mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider,
                      metaProgressBar: MetaProgressBar,
                      label: SCRATCHObservable<String>,
                      image: SCRATCHObservable<PlatformAppImage>,
                      val route: SCRATCHObservable<Route>,
                      appIsInstalled: SCRATCHObservable<Boolean>)
    : PlatformAppItem(mostRecentlyUsedAppsProvider,
        executionCallback(),
        metaProgressBar,
        label,
        image,
        appIsInstalled) {

    /**
     * getAppearancePriority returns the ordinal, so FIRST is 0 through FIFTH at 4, and
     * ALPHABETICAL is 5.
     */
    enum class OrderPriority {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        ALPHABETICAL
    }

    private val packagePriorityMap = mapOf(
            "com.android.vending" to OrderPriority.FIRST,
            "com.google.android.videos" to OrderPriority.SECOND,
            "com.google.android.youtube.tv" to OrderPriority.THIRD,
            "com.google.android.youtube.tvmusic" to OrderPriority.FOURTH,
            "com.google.android.play.games" to OrderPriority.FIFTH)

    /**
     * Any package not in the map, for example an arbitrary third-party app, gets ALPHABETICAL,
     * which is 5.
     */
    private val priority = packagePriorityMap[packageName] ?: OrderPriority.ALPHABETICAL

    override fun getAlphabeticalName(): String = appName

    override fun getAppearancePriority(): Int = priority.ordinal

    override fun getUniqueId(): String = packageName

    companion object {
        /**
         * This lives in the companion because the callback is passed to the superclass
         * constructor, where instance members cannot be used. It casts the item back to
         * LeanbackAppItem, so it only suits instances of this class.
         */
        private fun executionCallback(): Executable.Callback<PlatformAppItem> {
            return Executable.Callback { item -> (item as LeanbackAppItem).executeNavigateToRoute() }
        }
    }

    fun executeNavigateToRoute() {
        // first() takes only the next route value, so each execution navigates once rather than
        // following later route changes.
        route.first().subscribe { _, value -> navigationService.navigateToRoute(value) }
    }
}
