/*
 * Parses the stored string again on every get, so each call returns a new, independent Route.
 */
package ca.evtara.fiberemote.core.route;

public class RouteProviderFromString implements RouteProvider
{
    private final String route;

    public RouteProviderFromString(String route)
    {
        this.route = route;
    }

    @Override
    public Route get()
    {
        return Route.createRoute(route);
    }
}
