/*
 * Supplies the TV app menu's two lists as observables: every fetched app, ordered by recent use
 * and then by priority and name, and the configured featured apps, each joined to live install
 * state. The full list re-derives whenever the fetcher's last result or the recently used ids
 * change. Each change reported by the installed-apps watcher starts a new fetch. Featured entries
 * become items through toAppItems, which both the featuredApps stream and the per-context cell
 * decorator share. That function looks each package up in the latest fetched list, so a featured
 * row switches between a fallback built from the featured entry's artwork and package id and the
 * installed app's live data.
 */
package ca.evtara.fiberemote.tv.platformapps

import android.content.res.Resources
import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.platformapps.FeaturedApp
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import ca.evtara.fiberemote.core.platformapps.PlatformAppsProvider
import ca.evtara.fiberemote.core.platformapps.impl.FeaturedAppsObservable
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator
import ca.evtara.fiberemote.ticore.locale.Language
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHPromise
import java.text.Collator
import ca.evtara.fiberemote.core.artwork.ArtworkInfo
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils
import ca.evtara.fiberemote.tv.platformapps.imageinfo.PlatformAppImageFactory
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.function.SCRATCHMappers

class LeanbackAppsProvider(
    private val leanbackAppsFetcher: LeanbackAppsFetcher,
    leanbackAppsInstalledWatcher: LeanbackAppsInstalledWatcher,
    private val mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider,
    private val navigationService: NavigationService,
    featuredAppsObservable: FeaturedAppsObservable,
    private val artworkService: ArtworkService,
    private val resources: Resources,
    private val language: SCRATCHObservable<Language>,
    private val applicationPreferences: ApplicationPreferences
) : PlatformAppsProvider {

    private val platformApps: SCRATCHObservable<List<PlatformAppItem>>
    private val featuredAppItems: SCRATCHObservable<List<PlatformAppItem>>

    init {
        // Sorting runs in two passes: priority and name first, then a stable sort by recent use.
        // Apps with equal recency keep their priority-and-name order.
        platformApps = SCRATCHObservableCombinePair(
            leanbackAppsFetcher.lastFetchedApps(),
            mostRecentlyUsedAppsProvider.items()
        )
            .map { value ->
                val first = value.first()
                val second = value.second()
                sortedByMostRecentlyUsed(sortedByPriorityAndAlphabet(first!!), second!!)
            }

        // Each install or uninstall reported by the watcher starts a fresh fetch, so platformApps
        // can re-derive once the fetcher publishes a new list.
        leanbackAppsInstalledWatcher.lastListInvalidated().subscribe { _, _ ->
            refreshAppsList()
        }

        // This is re-derived on every featured-apps or language change, so item names follow the
        // current language. A failed load gives an empty list, while a success with null data
        // yields null.
        featuredAppItems = SCRATCHObservableCombinePair(featuredAppsObservable, language)
            .map { value ->
                val featuredApps = value.first()
                val language = value.second()
                when {
                    featuredApps.isSuccess -> {
                        // The preference is read on each emission, not once at construction, so a
                        // newly stored value takes effect at the next featured-apps or language
                        // change.
                        val iid = applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_APPS_LIST)
                        return@map featuredApps.data?.let {
                            toAppItems(
                                it,
                                "appMenuFeatured",
                                language!!,
                                leanbackAppsFetcher,
                                artworkService,
                                resources,
                                navigationService,
                                mostRecentlyUsedAppsProvider,
                                iid!!
                            )
                        }
                    }
                    else -> emptyList()
                }
            }
    }

    /**
     * Returns the fetcher's task directly, so callers can cancel the fetch.
     */
    override fun refreshAppsList(): SCRATCHCancelableAsyncTask {
        return leanbackAppsFetcher.fetchApps()
    }

    private fun sortedByPriorityAndAlphabet(list: List<PlatformAppItem>): List<PlatformAppItem> {
        return list.sortedWith(Comparator { first, second ->
            if (first.appearancePriority != second.appearancePriority) {
                // A lower appearancePriority sorts first. For example, priorities 1 and 3 give -1,
                // so the priority-1 app comes earlier.
                if (first.appearancePriority - second.appearancePriority < 0) -1 else 1
            } else {
                // A PRIMARY-strength collator for the default locale compares only base letters,
                // so names that differ only by case or accents tie.
                val collator = Collator.getInstance()
                collator.strength = Collator.PRIMARY
                collator.compare(first.alphabeticalName, second.alphabeticalName)
            }
        })
    }

    // Apps that were never used are placed after all recently used ones
    private fun sortedByMostRecentlyUsed(list: List<PlatformAppItem>, mruList: List<String>): List<PlatformAppItem> {
        // Each key is the id's position in mruList, or list.size when the id is absent. With list
        // [a, b, c] and mruList [b, a], the keys are a=1, b=0 and c=3, which gives [b, a, c].
        return list.sortedWith(compareBy {
            val mruIndex = mruList.indexOf(it.uniqueId)
            when (mruIndex) {
                -1 -> list.size
                else -> mruIndex
            }
        })
    }

    /**
     * Each decorator is bound to one calling context, which toAppItems stamps on every route
     * derived from a fetched item as its analytics context.
     */
    override fun createCellDecorator(context: String, netflixIid: String): CellDecorator<FeaturedApp> = CellDecoratorForContext(
        context,
        language,
        leanbackAppsFetcher,
        artworkService,
        resources,
        navigationService,
        mostRecentlyUsedAppsProvider,
        netflixIid
    )

    override fun featuredApps() = featuredAppItems

    override fun platformApps() = platformApps

    class CellDecoratorForContext(
        private val callingContext: String,
        private val currentLanguage: SCRATCHObservable<Language>,
        private val leanbackAppsFetcher: LeanbackAppsFetcher,
        private val artworkService: ArtworkService,
        private val resources: Resources,
        private val navigationService: NavigationService,
        private val mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider,
        private val netflixIid: String
    ) : CellDecorator<FeaturedApp> {

        override fun createCellsFromList(items: List<FeaturedApp>, cellCreatedCallback: CellDecorator.CellCreatedCallback) {
            // Only the first language value is used, so cells already delivered keep their names
            // if the language changes later. The items are built and handed to the callback once
            // that value arrives.
            currentLanguage.convert(SCRATCHPromise.fromFirst()).onSuccess { language ->
                cellCreatedCallback.onCellsCreated(
                    toAppItems(
                        items,
                        callingContext,
                        language!!,
                        leanbackAppsFetcher,
                        artworkService,
                        resources,
                        navigationService,
                        mostRecentlyUsedAppsProvider,
                        netflixIid
                    ).toList<Cell>()
                )
            }
        }
    }
}


/**
 * Builds one item per featured entry, in input order. Install flag, progress, route and logo
 * follow the latest fetched list, while the name and artwork are fixed at call time. An empty
 * input gives an empty list.
 */
internal fun toAppItems(
        list: List<FeaturedApp>,
        callingContext: String,
        language: Language, 
        fetcher: LeanbackAppsFetcher,
        artworkService: ArtworkService,
        resources: Resources,
        navigationService: NavigationService,
        mostRecentlyUsedItemsProvider: MostRecentlyUsedItemsProvider,
        netflixIid: String
): MutableList<PlatformAppItem> {
    val appItems = mutableListOf<PlatformAppItem>()
    // Each lookup matches the featured packageId against each fetched item's uniqueId and emits
    // null when the package is absent. That null drives every fallback below.
    list.forEach { app ->
        val lastFetchedAppItem = fetcher.lastFetchedApps()
                .map { it.firstOrNull { it.uniqueId == app.packageId }  }
        
        val installed = lastFetchedAppItem.map(SCRATCHMappers.isNotNull())
        
        // -1F marks "no progress". It is used both for packages missing from the fetched list and
        // for fetched items without a progress bar.
        val progress = lastFetchedAppItem.switchMap {
            if(it is LeanbackAppItem) {
                val obs = it.metaProgressBar?.progressPercentage()
                obs ?: SCRATCHObservables.just(-1F)
            } else {
                SCRATCHObservables.just(-1F)
            }
        }

        val route = lastFetchedAppItem.switchMap {
            if(it is LeanbackAppItem) {
                val obs = it.route?.map { appRoute ->
                    val newRoute = Route.from(appRoute)
                    // Only this one hard-coded package gets the extra source-type parameter.
                    // analyticsContext is added to every route mapped from a fetched item, but not
                    // to the fallback routes below.
                    if (it.packageName == "com.netflix.ninja") {
                        newRoute.addParam("netflixSourceType", netflixIid)
                    }

                    newRoute.addParam("analyticsContext", callingContext)
                    newRoute
                }
                // A fetched item without a route, or a package that was not fetched at all, falls
                // back to a route that launches the external app by package id.
                obs ?: SCRATCHObservables.just(RouteUtil.createExternalAppRouteForPackage(app.packageId))
            } else {
                SCRATCHObservables.just(RouteUtil.createExternalAppRouteForPackage(app.packageId))
            }
        }

        // The requested artwork size comes from dimension resources in pixels, truncated to whole
        // numbers by toInt.
        val artworkInfo = ArtworkInfoImpl(artworkService.getArtworkUrl(
                app.artworkUrl,
                resources.getDimension(R.dimen.leanback_app_image_width).toInt(),
                resources.getDimension(R.dimen.leanback_app_image_height).toInt()
        ), ArtworkRatio.RATIO_16x9, ArtworkInfo.Placeholder.NONE)

        // Any language other than FRENCH uses the English name.
        val appName = if (language == Language.FRENCH) app.frenchName else app.englishName

        // A fetched item's own image wins. Otherwise the featured artwork is shown as a 16:9 image
        // with the app-loading placeholder.
        val logoImage = lastFetchedAppItem.switchMap {
            ((it as? LeanbackAppItem)?.image) ?: SCRATCHObservables.just(
                    ImageFlowUtils
                            .createFromLogoArtworkInfo(artworkInfo, ApplicationResource.PLACEHOLDER_APP_LOADING, "")
                            .let { flow -> PlatformAppImageFactory.forImageFlow(flow, ArtworkRatio.RATIO_16x9) }
            )
        }
        // The display name is passed twice: once as a plain string and once as a constant
        // observable.
        val appItem = LeanbackAppItem(app.packageId,
                appName,
                navigationService,
                mostRecentlyUsedItemsProvider,
                PlatformAppItem.PlatformAppItemProgressBar(progress),
                SCRATCHObservables.just(appName),
                logoImage,
                route,
                installed
        )
        appItems.add(appItem)
    }
    return appItems
}
