/*
 * Turns navigation to a route into a promise of no content. The optional overloads wrap that
 * promise in SCRATCHOptional, the return type used by the shortcut factories and use cases.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public final class KeyboardShortcutPromiseFactoryHelper {
    public static SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> navigateToRouteOptionalPromise(final NavigationService navigationService, final Route route) {
        return SCRATCHOptional.ofNullable(navigateToRoutePromise(navigationService, route));
    }

    public static SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> navigateToRouteOptionalPromise(final NavigationService navigationService, final String route) {
        // Builds a Route from the string before delegating to the same navigation.
        return SCRATCHOptional.ofNullable(navigateToRoutePromise(navigationService, new Route(route)));
    }

    public static SCRATCHPromise<SCRATCHNoContent> navigateToRoutePromise(final NavigationService navigationService, final Route route) {
        // Navigates with the animated transition and keeps only the first Boolean the navigation
        // emits, then maps it to no content. The caller therefore learns only that a first value
        // arrived, not which value it was.
        return navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED)
                                .convert(SCRATCHPromise.<Boolean>fromFirst())
                                .map(SCRATCHMappers.<Boolean>toNoContent());
    }
}
