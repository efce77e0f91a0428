/*
 * Shows watchlist content by plugging an injected WatchlistController into the dynamic content
 * root fragment, which reads its controller, navigation section and analytics page name through
 * the overrides below.
 */
package ca.evtara.fiberemote.watchlist

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.watchlist.WatchlistController
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment
import ca.evtara.fiberemote.injection.component.FragmentComponent

import javax.inject.Inject

class WatchlistFragment : DynamicContentRootFragment() {

    /**
     * Set by component.inject in setupComponent. getDynamicRootController reads it, so a call
     * before injection makes the lateinit access throw.
     */
    @Inject
    lateinit var watchlistController: WatchlistController

    override fun setupComponent(component: FragmentComponent) = component.inject(this)

    override fun getNavigationSectionInfo(): NavigationSection = NavigationSection.WATCHLIST
    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName = FonseAnalyticsEventStaticPageName.WATCHLIST
    override fun getDynamicRootController(): DynamicContentRootController = watchlistController
}
