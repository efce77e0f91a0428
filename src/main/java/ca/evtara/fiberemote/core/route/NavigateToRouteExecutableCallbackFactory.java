/*
 * Builds callbacks that pair the navigation service with a route provider bound to one data item,
 * using NavigateToRouteExecuteCallback.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;

import com.dralanor.scratch.core.Validate;

public class NavigateToRouteExecutableCallbackFactory<T, E extends Executable> implements ExecutableCallbackFactory<T, E>
{
    private final NavigationService navigationService;
    private final RouteStrategy<T> routeStrategy;

    public NavigateToRouteExecutableCallbackFactory(NavigationService navigationService, RouteStrategy<T> routeStrategy)
    {
        // Both dependencies go through Validate.notNull at construction, so a missing one is
        // caught before any callback exists.
        this.navigationService = Validate.notNull(navigationService);
        this.routeStrategy = Validate.notNull(routeStrategy);
    }

    @Override
    public Executable.Callback<E> createCallback(T data)
    {
        // The route is not computed here. RouteProviderFromStrategy defers strategy.getRoute(data)
        // until its get method is called.
        return new NavigateToRouteExecuteCallback<E>(navigationService, new RouteProviderFromStrategy<T>(routeStrategy, data));
    }
}
