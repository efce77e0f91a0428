/*
 * Builds an alphabetically sorted list of platform app items from installed apps and ongoing
 * installation sessions, and keeps a most-recently-used list in step with it. Fetched
 * installed-app info goes into a behavior subject and is combined with the session stream.
 * Sessions that disappear trigger a fresh synchronous fetch through doFetchApps, which feeds the
 * subject again. Each item gets per-package label, image, progress and route observables, so it
 * updates without rebuilding the list, and near-complete installations schedule a delayed refetch.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.platformapps.InstallationSession
import ca.evtara.fiberemote.core.platformapps.MostRecentlyUsedItemsProvider
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import ca.evtara.fiberemote.core.platformapps.imageinfo.PlatformAppImage
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.state.MobileApplicationStateAwareTimerFactory
import ca.evtara.fiberemote.core.state.TimerExecutionAllowedStates
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource
import ca.evtara.fiberemote.tv.platformapps.imageinfo.PlatformAppImageFactory

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters

import java.text.Collator

class LeanbackAppsFetcherImpl(
    private val installedAppInfoProvider: InstalledAppInfoProvider,
    private val mostRecentlyUsedAppsProvider: MostRecentlyUsedItemsProvider,
    private val navigationService: NavigationService,
    private val allSessionsProgresses: SCRATCHObservable<List<InstallationSession>>,
    private val timerFactory: MobileApplicationStateAwareTimerFactory,
    private val applicationPreferences: ApplicationPreferences
) : LeanbackAppsFetcher {
    /**
     * Replaced on every fetchApps call, so only the latest fetch task's subscription stays alive.
     */
    private var fetchingSubscriptionManager = SCRATCHSubscriptionManager()
    /**
     * Starts as an empty list so the combined stream can emit before the first fetch completes.
     */
    private val appsInstalled = SCRATCHObservables.behaviorSubject<List<InstalledAppInfo>>(listOf())
    /**
     * Downloading sessions seen in the previous combined event; the mapping compares against them
     * to spot sessions that have just ended.
     */
    private val lastDownloadSessions = mutableListOf<InstallationSession>()

    // Merges installed apps with ongoing installation sessions; sessions that vanished since the
    // previous event without their app being installed yet trigger a refetch of the installed apps.
    private val lastFetchedApps = SCRATCHObservableCombinePair(
        appsInstalled,
        allSessionsProgresses
    ).map { pair ->
        val appsInstalledInfo = pair.first()
        val downloadSessions = pair.second()
        val packageNameAppsInstalled = appsInstalledInfo.map { it.packageName }

        // A session whose package already appears in the installed list counts as installed, not
        // downloading.
        val downloadingSessions = downloadSessions.filterNot {
            packageNameAppsInstalled.contains(it.packageName())
        }

        // For example, if the previous event had A and B downloading and now only B remains while
        // A is not yet installed, A is treated as done and still shown until a refetch lists it.
        val sessionsDoneDownloading = lastDownloadSessions.filterNot {
            downloadingSessions.contains(it)
        }.filterNot {
            packageNameAppsInstalled.contains(it.packageName())
        }

        val platformAppItemsDownloadDone =
            sessionsDoneDownloading.map { downloadSession -> downloadSession.toPlatformAppItem() }
        // Must run after the done sessions are computed, since that computation reads the previous
        // contents.
        lastDownloadSessions.clear()
        lastDownloadSessions.addAll(downloadingSessions)

        // Pulls a fresh installed-app list; the resulting subject event re-runs this mapping.
        if (platformAppItemsDownloadDone.isNotEmpty()) {
            doFetchApps()
        }
        // Registers each package being installed with the most-recently-used provider.
        downloadingSessions.forEach { downloadSession ->
            mostRecentlyUsedAppsProvider.add(downloadSession.packageName())
        }
        // Done sessions keep their item until the refetch reports the app, so it does not briefly
        // vanish from the list.
        downloadingSessions.map { downloadSession -> downloadSession.toPlatformAppItem() }
            .plus(platformAppItemsDownloadDone)
            .plus(appsInstalledInfo.map { it.toPlatformAppItem() })
            .sortedWith(alphabeticalPlatformAppItemsComparator)
    }.share().distinctUntilChanged().doOnEvent { platformAppItems ->
        if (platformAppItems.isNotEmpty()) {
            // Skipped for an empty list so a not-yet-populated list does not wipe the
            // most-recently-used entries.
            mostRecentlyUsedAppsProvider.removeAllExcept(platformAppItems.map { it.uniqueId })
        }
    }

    /**
     * PRIMARY strength ignores case and accents, so "Éclair" and "eclair" compare equal; a new
     * Collator for the default locale is created for each comparison.
     */
    private val alphabeticalPlatformAppItemsComparator =
        Comparator<PlatformAppItem> { item1, item2 ->
            val collator = Collator.getInstance()
            collator.strength = Collator.PRIMARY
            collator.compare(item1.alphabeticalName, item2.alphabeticalName)
        }

    /**
     * Populates the installed apps once at construction, without going through a cancellable task.
     */
    init {
        doFetchApps()
    }

    /**
     * Cancels the subscription of any earlier fetch before starting the task that the provider
     * builds for this fetcher, so overlapping calls leave only the newest running.
     */
    override fun fetchApps(): SCRATCHCancelableAsyncTask {
        fetchingSubscriptionManager.cancel()
        fetchingSubscriptionManager = SCRATCHSubscriptionManager()

        val task = installedAppInfoProvider.provideFetchTask(this)
        fetchingSubscriptionManager.add(task.start())
        return task
    }

    /**
     * Synchronous counterpart of fetchApps: queries the provider directly and pushes the result
     * into the combined stream.
     */
    override fun doFetchApps() {
        appsInstalled.notifyEvent(installedAppInfoProvider.fetchInstalledAppsInfoList())
    }

    override fun lastFetchedApps(): SCRATCHObservable<List<PlatformAppItem>> {
        return lastFetchedApps
    }

    /**
     * Items from installed apps and from installation sessions are built the same way; only the
     * package name and label sources differ.
     */
    private fun InstalledAppInfo.toPlatformAppItem(): PlatformAppItem {
        val itemObservableValues = getPackageObservableValues(this.packageName)
        val routeObservable = getRoute(this.packageName,
            applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_APPS_LIST))
        return LeanbackAppItem(
            this.packageName,
            this.label,
            navigationService,
            mostRecentlyUsedAppsProvider,
            PlatformAppItem.PlatformAppItemProgressBar(itemObservableValues.progress),
            itemObservableValues.label,
            itemObservableValues.image,
            routeObservable,
            SCRATCHObservables.justTrue()
        )
    }

    private fun InstallationSession.toPlatformAppItem(): PlatformAppItem {
        val itemObservableValues = getPackageObservableValues(this.packageName())
        val routeObservable = getRoute(this.packageName(),
            applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_APPS_LIST))
        return LeanbackAppItem(
            this.packageName(),
            this.label(),
            navigationService,
            mostRecentlyUsedAppsProvider,
            PlatformAppItem.PlatformAppItemProgressBar(itemObservableValues.progress),
            itemObservableValues.label,
            itemObservableValues.image,
            routeObservable,
            SCRATCHObservables.justTrue()
        )
    }

    /**
     * Derives per-package streams that emit null while the package is absent from the installed
     * list or the session list.
     */
    private fun getPackageObservableValues(packageName: String): ItemObservableValues {
        val appInstalledInfo = appsInstalled.map {
            it.firstOrNull { appsInstalledInfo -> appsInstalledInfo.packageName == packageName }
        }

        val appInstallationSession = allSessionsProgresses.map {
            it.firstOrNull { sessionProgress -> sessionProgress.packageName() == packageName }
        }
        return ItemObservableValues(appInstalledInfo, appInstallationSession)
    }

    /**
     * The Netflix package gets a dedicated route built from the preference string; every other
     * package gets a generic external-app route, and both are tagged with the app menu analytics
     * context.
     */
    private fun getRoute(packageName: String, netflixIidAppsList: String): SCRATCHObservable<Route> {
        val route = when (packageName) {
            "com.netflix.ninja" -> RouteUtil.createNetflixRoute(netflixIidAppsList)
            else -> RouteUtil.createExternalAppRouteForPackage(packageName)
        }
        route.addParam("analyticsContext", "appMenu")

        return SCRATCHObservables.just(route)
    }

    /**
     * Turns the per-package installed and session streams into display values, preferring
     * installed data and falling back to the session while the app is still installing.
     */
    inner class ItemObservableValues(
        appObservable: SCRATCHObservable<InstalledAppInfo?>,
        sessionObservable: SCRATCHObservable<InstallationSession?>
    ) {
        val label: SCRATCHObservable<String>
        val image: SCRATCHObservable<PlatformAppImage>
        val progress: SCRATCHObservable<Float?>

        init {
            // switchMap drops the session label as soon as the installed app appears, and null
            // sessions are filtered out so no label is emitted until one exists.
            label = appObservable.switchMap {
                if (it != null) {
                    SCRATCHObservables.just(it.label)
                } else {
                    sessionObservable.filter(SCRATCHFilters.isNotNull()).map { session -> session!!.label() }
                }
            }.distinctUntilChanged()
            // Until the app is installed, a square download icon stands in for its image.
            image = appObservable.map {
                it?.image ?: PlatformAppImageFactory.forApplicationResource(
                    ApplicationResource.APP_DOWNLOAD_ICON,
                    ArtworkRatio.RATIO_1x1
                )
            }.distinctUntilChanged()
            // -1 means there is no installation session for this package
            progress = sessionObservable.switchMap { downloadSession ->
                downloadSession?.progress()
                    ?: SCRATCHObservables.just(-1.0f)
            }.distinctUntilChanged().doOnEvent { progress ->
                // Near the end of an installation, refetch the installed apps shortly after
                if (progress!! >= 0.9f) {
                    // Each distinct progress value of 0.9 or more schedules its own one-shot
                    // refetch after 1000 ms, allowed in foreground and background interactive
                    // states; the -1 no-session value never qualifies.
                    timerFactory.createNew(
                        TimerExecutionAllowedStates.FOREGROUND_AND_BACKGROUND_INTERACTIVE.allowedStates
                    )
                        .schedule({
                            doFetchApps()
                        }, 1000L)
                }
            }
        }
    }

    companion object
}
