/*
 * Passes on-screen purchase routes to the section loader. Both methods apply the same RouteUtil
 * check, so a direct navigateToRoute call with any other route does nothing.
 */
package ca.evtara.fiberemote.main

import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.main.route.RouteHandler

class OnScreenPurchaseRouteHandler(private val sectionLoader: SectionLoader) : RouteHandler {

    override fun navigateToRoute(route: Route) {
        if (RouteUtil.isOnScreenPurchaseRoute(route)) {
            sectionLoader.navigateToOnScreenPurchase(route)
        }
    }

    override fun canHandleRoute(route: Route): Boolean {
        return RouteUtil.isOnScreenPurchaseRoute(route)
    }
}
