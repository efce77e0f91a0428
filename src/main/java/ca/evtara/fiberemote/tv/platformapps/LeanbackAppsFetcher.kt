/*
 * A contract for leanback app items. lastFetchedApps exposes them as an observable, fetchApps
 * returns a cancelable task, and doFetchApps is what LeanbackAppsRefreshTask runs.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask
import ca.evtara.fiberemote.core.platformapps.PlatformAppItem
import com.dralanor.scratch.core.event.SCRATCHObservable

interface LeanbackAppsFetcher {
    fun lastFetchedApps(): SCRATCHObservable<List<PlatformAppItem>>
    fun fetchApps(): SCRATCHCancelableAsyncTask
    fun doFetchApps()
}
