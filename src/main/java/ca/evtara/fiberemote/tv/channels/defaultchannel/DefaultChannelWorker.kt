/*
 * Background work that refreshes the default channel row. After setupComponent injects its
 * services, actualDoWork picks a fetcher from the current account and network, waits for the
 * fetched list and passes it to the default row. clearContent empties the row through the same
 * update path, using an empty list. Injection must happen before actualDoWork reads the lateinit
 * fields.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.content.Context

import androidx.work.WorkerParameters

import ca.evtara.fiberemote.core.authentication.AuthenticationService
import ca.evtara.fiberemote.core.authentication.NetworkStateService
import ca.evtara.fiberemote.injection.component.ApplicationComponent
import ca.evtara.fiberemote.ticore.authentication.NetworkType
import ca.evtara.fiberemote.tv.channels.BaseChannelWorker
import ca.evtara.fiberemote.tv.channels.fetchers.FeaturedProgramFetcher
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher
import ca.evtara.fiberemote.util.waitForResult

import javax.inject.Inject

class DefaultChannelWorker(context: Context, workerParams: WorkerParameters) :
    BaseChannelWorker(context, workerParams) {

    @Inject lateinit var authenticationService:   AuthenticationService
    @Inject lateinit var networkStateService:     NetworkStateService
    @Inject lateinit var featuredProgramFetcher:  FeaturedProgramFetcher
    @Inject lateinit var trendingProgramFetcher:  TrendingProgramFetcher

    override fun setupComponent(component: ApplicationComponent) {
        component.inject(this)
    }

    override fun clearContent() {
        channelRowProvider.defaultChannelRow.processNewItemsUpdate(listOf())
    }

    override fun actualDoWork() {
        // If there is no account info, the null-safe chain stops and the row is left as it was.
        authenticationService.currentActiveTvAccountInfo()
            ?.first()
            ?.map { accountInfo ->
                val authenticated = !accountInfo.activeTvAccount.masterTvAccount.isGuest
                // Trending is chosen only for a non-guest account on in-home Wi-Fi. A guest
                // account or any other network type gets featured programs.
                if (authenticated && networkStateService.currentNetworkState.networkType == NetworkType.WIFI_IN_HOME)
                    trendingProgramFetcher
                else
                    featuredProgramFetcher
            }
            ?.switchMap { fetcher -> fetcher.fetch() }
            ?.waitForResult(subscriptionManager)
            ?.also { itemList -> channelRowProvider.defaultChannelRow.processNewItemsUpdate(itemList) }
    }
}
