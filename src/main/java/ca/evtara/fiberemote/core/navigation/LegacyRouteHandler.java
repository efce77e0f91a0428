package ca.evtara.fiberemote.core.navigation;

import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Handles routes special stuff in an old way.
 */
public interface LegacyRouteHandler
{
    /**
     * Checks route can be handled by this specialized handler
     * 
     * @param route
     *            route that may be handled
     * @return true if route can be handled by this handler, false otherwise
     */
    boolean canHandleRoute(Route route);

    /**
     * Use externalScreenNavigator to perform needed navigation
     * 
     * @param route
     * @param transition
     * @param externalScreenNavigator
     *            is used to perform navigation
     * @param subscriptionManager
     *            SCRATCHObservable subscription manager
     */
    SCRATCHObservable<Boolean> handleRoute(Route route, NavigationService.Transition transition, NavigationService externalScreenNavigator, SCRATCHSubscriptionManager subscriptionManager);
}
