/*
 * A contract for listing installed launcher apps and creating a cancelable task that runs a
 * fetcher's refresh.
 */
package ca.evtara.fiberemote.tv.platformapps

import ca.evtara.fiberemote.configuration.SCRATCHCancelableAsyncTask

interface InstalledAppInfoProvider {
    fun provideFetchTask(fetcher: LeanbackAppsFetcher): SCRATCHCancelableAsyncTask
    fun fetchInstalledAppsInfoList(): List<InstalledAppInfo>
}
