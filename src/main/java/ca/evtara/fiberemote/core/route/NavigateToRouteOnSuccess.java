/*
 * Promise step that navigates to a fixed route and turns the navigation result into a Boolean
 * promise via SCRATCHPromise.fromFirst.
 */
package ca.evtara.fiberemote.core.route;

import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class NavigateToRouteOnSuccess implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
{
    private final NavigationService navigationService;
    private final String route;

    public NavigateToRouteOnSuccess(NavigationService navigationService, String route)
    {
        this.navigationService = navigationService;
        this.route = route;
    }

    @Override
    public SCRATCHPromise<Boolean> apply(Boolean input)
    {
        // The input is never read, so navigation happens whether the previous step produced true
        // or false.
        return navigationService.navigateToRoute(route).convert(SCRATCHPromise.<Boolean>fromFirst());
    }
}
