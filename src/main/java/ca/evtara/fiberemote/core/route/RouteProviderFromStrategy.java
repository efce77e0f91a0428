/*
 * Asks a RouteStrategy for the route of a fixed item on each get. The route therefore reflects the
 * item's state at call time, not at construction.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;

public class RouteProviderFromStrategy<T> implements RouteProvider
{
    private final RouteStrategy<T> strategy;
    private final T item;

    public RouteProviderFromStrategy(RouteStrategy<T> strategy, T item)
    {
        this.strategy = strategy;
        this.item = item;
    }

    public Route get()
    {
        return strategy.getRoute(item);
    }

    @Override
    public String toString()
    {
        // Logs only class names, and throws NullPointerException when item or strategy is null.
        return "RouteProviderFromStrategy{" +
            "strategy=" + strategy.getClass().getName() +
            ", item=" + item.getClass().getName() +
            '}';
    }
}
