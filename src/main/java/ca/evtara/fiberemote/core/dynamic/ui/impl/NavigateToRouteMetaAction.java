/*
 * Wraps one navigation request as an executable action whose promise carries the navigation's
 * outcome as a Boolean.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public class NavigateToRouteMetaAction implements MetaAction<Boolean>
{
    private final String route;
    private final NavigationService navigationService;
    /**
     * The varargs array as passed in, which is empty when the caller supplies no options.
     */
    private final NavigationService.NavigationOption[] options;

    public NavigateToRouteMetaAction(Route route, NavigationService navigationService, NavigationService.NavigationOption ... options)
    {
        // Keeps the route only as its persistable string; a null Route throws NullPointerException
        // here.
        this(route.getPersistableString(), navigationService, options);
    }

    public NavigateToRouteMetaAction(String route, NavigationService navigationService, NavigationService.NavigationOption ... options)
    {
        this.route = route;
        this.navigationService = navigationService;
        this.options = options;
    }

    @Override
    public SCRATCHPromise<Boolean> execute()
    {
        // Passes the stored options unchanged and converts the navigation result with fromFirst
        // into the returned promise.
        return navigationService.navigateToRoute(route, options).convert(SCRATCHPromise.fromFirst());
    }

}
