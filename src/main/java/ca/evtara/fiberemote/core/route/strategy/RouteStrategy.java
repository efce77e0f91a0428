package ca.evtara.fiberemote.core.route.strategy;

import ca.evtara.fiberemote.core.route.Route;

/**
 * Chooses the route that leads to a given item.
 */
public interface RouteStrategy<T>
{
    Route getRoute(T item);
}
