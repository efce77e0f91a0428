package ca.evtara.fiberemote.tv.platformapps

import android.content.res.Resources
import ca.evtara.fiberemote.core.artwork.ArtworkInfo
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.artwork.impl.ArtworkInfoImpl
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.platformapps.FeaturedApp
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils
import ca.evtara.fiberemote.ticore.locale.Language
import ca.evtara.fiberemote.tv.platformapps.imageinfo.PlatformAppImageFactory
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.function.SCRATCHMappers

/**
 * Builds one item per featured app, in list order, so an empty list gives an empty result. Each
 * item tracks the latest fetched apps, matched by package id.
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
    list.forEach { app ->
        val lastFetchedAppItem = fetcher.lastFetchedApps()
                .map { it.firstOrNull { it.uniqueId == app.packageId }  }
        
        val installed = lastFetchedAppItem.map(SCRATCHMappers.isNotNull())
        
        // Emits -1F when the app has no fetched match or no progress bar.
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
                    // Only this package gets the netflixSourceType param. Every fetched route gets
                    // analyticsContext.
                    if (it.packageName == "com.netflix.ninja") {
                        newRoute.addParam("netflixSourceType", netflixIid)
                    }

                    newRoute.addParam("analyticsContext", callingContext)
                    newRoute
                }
                // Without a fetched route, it falls back to a route that opens the package by its
                // id.
                obs ?: SCRATCHObservables.just(RouteUtil.createExternalAppRouteForPackage(app.packageId))
            } else {
                SCRATCHObservables.just(RouteUtil.createExternalAppRouteForPackage(app.packageId))
            }
        }

        val artworkInfo = ArtworkInfoImpl(artworkService.getArtworkUrl(
                app.artworkUrl,
                resources.getDimension(R.dimen.leanback_app_image_width).toInt(),
                resources.getDimension(R.dimen.leanback_app_image_height).toInt()
        ), ArtworkRatio.RATIO_16x9, ArtworkInfo.Placeholder.NONE)

        // Any language other than French uses the English name.
        val appName = if (language == Language.FRENCH) app.frenchName else app.englishName

        // The fetched app's own image wins. Otherwise it shows the featured artwork at the
        // leanback size, with the loading placeholder, at 16x9.
        val logoImage = lastFetchedAppItem.switchMap {
            ((it as? LeanbackAppItem)?.image) ?: SCRATCHObservables.just(
                    ImageFlowUtils
                            .createFromLogoArtworkInfo(artworkInfo, ApplicationResource.PLACEHOLDER_APP_LOADING, "")
                            .let { flow -> PlatformAppImageFactory.forImageFlow(flow, ArtworkRatio.RATIO_16x9) }
            )
        }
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
