/*
 * Builds, for a given dependency, a factory that navigates on the INFO key to the route a strategy
 * produces for that dependency.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteProviderFromStrategy;
import ca.evtara.fiberemote.core.route.strategy.RouteStrategy;

public class NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider<T> implements KeyboardShortcutPressedPromiseFactoryProvider<T> {

    private final NavigationService navigationService;
    private final RouteStrategy<T> routeStrategy;

    public NavigateToRouteOnKeyboardShortcutPressedPromiseFactoryProvider(final NavigationService navigationService, final RouteStrategy<T> routeStrategy) {
        this.navigationService = navigationService;
        this.routeStrategy = routeStrategy;
    }

    @Override
    public KeyboardShortcutPromiseFactory createKeyboardShortcutPromiseFactory(final T dependency) {
        // The key code is fixed at INFO. Each call creates a new factory and route provider bound
        // to the given dependency, while all of them share the navigation service and the
        // strategy.
        return new NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(KeyboardShortcut.Keycode.INFO,
                                                                          new RouteProviderFromStrategy<>(routeStrategy, dependency),
                                                                          navigationService);
    }
}
