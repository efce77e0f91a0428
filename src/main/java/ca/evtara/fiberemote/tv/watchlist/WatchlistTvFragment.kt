/*
 * A TV screen whose dynamic content comes from the injected WatchlistController, handed to the
 * base fragment as its root controller and reported to analytics as the watchlist page.
 */
package ca.evtara.fiberemote.tv.watchlist

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.watchlist.WatchlistController
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment

import javax.inject.Inject

class WatchlistTvFragment : DynamicContentRootTvFragment() {
    @Inject
    lateinit var watchlistController: WatchlistController

    override fun setupComponent(component: FragmentTvComponent) {
        // watchlistController is lateinit, so reading it through getDynamicContentRootController
        // before this inject call would throw UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun getDynamicContentRootController(): DynamicContentRootController = watchlistController

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName = FonseAnalyticsEventStaticPageName.WATCHLIST
}
