/*
 * Routes settings navigation requests through a SectionLoader. canHandleRoute accepts any route
 * that RouteUtil classifies as a settings route. navigateToRoute either switches to the SETTINGS
 * section carrying the route, or, when already there, moves to the subsection the route names.
 */
package ca.evtara.fiberemote.main

import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.main.route.RouteHandler

class SettingsRouteHandler(private val sectionLoader: SectionLoader) : RouteHandler {

    override fun navigateToRoute(route: Route) {
        if (sectionLoader.currentNavigationSection === NavigationSection.SETTINGS) {
            // When settings is already shown, a route that is not a subsection route is dropped
            // and nothing navigates.
            if (RouteUtil.isSettingsSubsectionRoute(route)) {
                sectionLoader.navigateToRoute(
                    Route(
                        RouteUtil.getSettingsSubsectionForRoute(route)
                    )
                )
            }
        } else {
            sectionLoader.navigateToSection(
                NavigationSection.SETTINGS,
                route
            )
        }
    }

    override fun canHandleRoute(route: Route) = RouteUtil.isSettingsRoute(route)
}
