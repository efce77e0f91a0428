/*
 * Returns the same Route instance on every call, so edits made to it carry over to later calls.
 */
package ca.evtara.fiberemote.core.route;

public class RouteProviderFromRoute implements RouteProvider
{
    private final Route route;

    public RouteProviderFromRoute(Route route)
    {
        this.route = route;
    }
    
    @Override
    public Route get()
    {
        return route;
    }
}
