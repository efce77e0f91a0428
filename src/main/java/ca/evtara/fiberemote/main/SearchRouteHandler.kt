/*
 * Sends search routes, with the route itself, to the SEARCH section through the section loader.
 */
package ca.evtara.fiberemote.main

import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.main.route.RouteHandler

class SearchRouteHandler(private val sectionLoader: SectionLoader) : RouteHandler {

    /**
     * There is no route check here, so any route passed in is forwarded. The RouteUtil filter
     * applies only through canHandleRoute.
     */
    override fun navigateToRoute(route: Route) {
        sectionLoader.navigateToSection(NavigationSection.SEARCH, route)
    }

    override fun canHandleRoute(route: Route): Boolean {
        return RouteUtil.isSearchRoute(route)
    }
}
