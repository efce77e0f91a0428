/*
 * Tap callback that navigates with animation to a route from a RouteProvider, built from a string,
 * a Route or a given provider. The route is resolved at each execution, not at construction. If a
 * result consumer is set, it receives whether navigation succeeded; a null route is recorded as a
 * non-fatal exception and reported as false.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteProvider;
import ca.evtara.fiberemote.core.route.RouteProviderFromRoute;
import ca.evtara.fiberemote.core.route.RouteProviderFromString;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class NavigateToRouteExecuteCallback<T extends Executable> implements Executable.Callback<T> {

    private final NavigationService navigationService;
    /**
     * Optional and mutable; while null, the navigation result is ignored.
     */
    private SCRATCHConsumer<Boolean> navigateToRouteResultConsumer;
    private final RouteProvider routeProvider;

    public NavigateToRouteExecuteCallback(NavigationService navigationService, String route) {
        this(navigationService, new RouteProviderFromString(route));
    }

    public NavigateToRouteExecuteCallback(NavigationService navigationService, Route route) {
        this(navigationService, new RouteProviderFromRoute(route));
    }

    public NavigateToRouteExecuteCallback(NavigationService navigationService, RouteProvider routeProvider) {
        this.navigationService = navigationService;
        this.routeProvider = routeProvider;
    }

    @Override
    public void onExecute(T t) {
        // Navigation starts even when no consumer is set; the consumer only observes the outcome.
        SCRATCHObservable<Boolean> doNavigateToRoute = doNavigateToRoute();
        if (navigateToRouteResultConsumer != null) {
            // Only the first emitted result reaches the consumer, through a promise, and only on
            // success.
            doNavigateToRoute.convert(SCRATCHPromise.<Boolean>fromFirst()).onSuccess(navigateToRouteResultConsumer);
        }
    }

    private SCRATCHObservable<Boolean> doNavigateToRoute() {
        // The provider is asked on every execution, so it may yield a different route each time.
        Route route = routeProvider.get();
        if (route != null) {
            return navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
        } else {
            // Recorded rather than thrown, so a tap with no route does not stop the app; the
            // caller sees false.
            EnvironmentFactory.currentEnvironment.provideCrashlyticsAdapter().recordException(
                    new NullPointerException("NavigateToRouteExecuteCallback onExecute called with null route: routeProvider=" + routeProvider), true);
            return SCRATCHObservables.justFalse();
        }
    }

    /**
     * Set before execution to receive its result; each execution uses whichever consumer is set at
     * that moment.
     */
    public void setNavigateToRouteResultConsumer(SCRATCHConsumer<Boolean> navigateToRouteResultConsumer) {
        this.navigateToRouteResultConsumer = navigateToRouteResultConsumer;
    }
}
