package ca.evtara.fiberemote.main.route;

import ca.evtara.fiberemote.core.route.Route;

/**
 * Takes the routes it can handle; callers ask canHandleRoute first.
 */
public interface RouteHandler
{
    void navigateToRoute(Route route);

    boolean canHandleRoute(Route route);
}
