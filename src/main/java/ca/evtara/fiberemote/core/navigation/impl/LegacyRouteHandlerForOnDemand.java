/*
 * Rewrites legacy on-demand routes into a series route and navigates to it. canHandleRoute defers
 * to RouteUtil. handleRoute consumes a leading "onDemand" segment and an optional "subsection"
 * segment with an "index" or "id" value, then appends whatever path remains to a fresh series
 * route and hands it to navigationService. It returns null when the route does not begin with
 * onDemand.
 */
package ca.evtara.fiberemote.core.navigation.impl;

import ca.evtara.fiberemote.core.navigation.LegacyRouteHandler;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;
import ca.evtara.fiberemote.core.route.RouteUtil;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class LegacyRouteHandlerForOnDemand implements LegacyRouteHandler {

    @Override
    public boolean canHandleRoute(Route routeToNavigateTo) {
        return RouteUtil.isOnDemandRoute(routeToNavigateTo);
    }

    @Override
    public SCRATCHObservable<Boolean> handleRoute(Route routeToNavigateTo, NavigationService.Transition transition, NavigationService navigationService, SCRATCHSubscriptionManager subscriptionManager) {
        final RouteParser routeParser = new RouteParser(routeToNavigateTo);
        Route resultRoute = null;
        // The parser is consumed step by step, so the sub-route taken from it later holds only
        // what follows the prefixes read here.
        if (routeParser.pollNextPathSegmentIfNamed("onDemand")) {
            resultRoute = new Route(RouteUtil.createSeriesRoute());

            if (routeParser.pollNextPathSegmentIfNamed("subsection")) {
                String subSectionId = routeParser.peekNextPathSegment();
                // Only the literal values "index" and "id" are dropped; any other sub-section
                // value stays in the parser and ends up in the appended sub-route.
                if ("index".equals(subSectionId) || "id".equals(subSectionId)) {
                    // Drop the sub-section value so only the series route remains
                    routeParser.pollValueForNextPathSegment();
                }
            }
        }

        // Null when the route does not start with the onDemand segment
        if (resultRoute == null) {
            return null;
        } else {
            Route subRoute = routeParser.toRoute();
            // The new route is the series route followed by the leftover sub-route, in that order.
            Route newRoute = new Route();
            newRoute.addRoute(resultRoute);
            newRoute.addRoute(subRoute);

            return navigationService.navigateToRoute(newRoute, transition);
        }
    }

}
