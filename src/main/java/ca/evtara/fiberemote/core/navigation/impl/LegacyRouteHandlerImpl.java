/*
 * Combines several legacy route handlers, asking them in list order. canHandleRoute is true if any
 * handler accepts the route. handleRoute returns the first non-null observable, so a handler
 * declines by returning null and list order decides precedence. With an empty list, the answers
 * are false and null.
 */
package ca.evtara.fiberemote.core.navigation.impl;

import ca.evtara.fiberemote.core.navigation.LegacyRouteHandler;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class LegacyRouteHandlerImpl implements LegacyRouteHandler {

    /**
     * Order matters: earlier handlers take precedence in handleRoute.
     */
    private final List<LegacyRouteHandler> legacyRouteHandlers;

    public LegacyRouteHandlerImpl(List<LegacyRouteHandler> legacyRouteHandlers) {
        this.legacyRouteHandlers = legacyRouteHandlers;
    }

    @Override
    public boolean canHandleRoute(Route routeToNavigateTo) {
        for (LegacyRouteHandler legacyRouteHandler : legacyRouteHandlers) {
            if (legacyRouteHandler.canHandleRoute(routeToNavigateTo)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> handleRoute(Route routeToNavigateTo, NavigationService.Transition transition, NavigationService navigationService, SCRATCHSubscriptionManager subscriptionManager) {
        // canHandleRoute is not consulted here; each handler is invoked in turn, so a handler must
        // return null, not navigate, for routes it does not handle.
        for (LegacyRouteHandler legacyRouteHandler : legacyRouteHandlers) {
            SCRATCHObservable<Boolean> result = legacyRouteHandler.handleRoute(routeToNavigateTo, transition, navigationService, subscriptionManager);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
