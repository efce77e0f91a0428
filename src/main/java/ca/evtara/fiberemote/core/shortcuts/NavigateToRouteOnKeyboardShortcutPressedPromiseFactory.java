/*
 * Navigates to a route when a shortcut for one configured key code passes the pressed check; any
 * other shortcut yields an empty optional.
 */
package ca.evtara.fiberemote.core.shortcuts;

import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteProvider;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class NavigateToRouteOnKeyboardShortcutPressedPromiseFactory implements KeyboardShortcutPromiseFactory {
    private final KeyboardShortcut.Keycode keycode;
    /**
     * The provider is queried on each matching press rather than at construction, so the route
     * reflects its state at that moment.
     */
    private final RouteProvider routeProvider;
    private final NavigationService navigationService;

    public NavigateToRouteOnKeyboardShortcutPressedPromiseFactory(final KeyboardShortcut.Keycode keycode,
                                                                  final RouteProvider routeProvider,
                                                                  final NavigationService navigationService) {
        this.keycode = keycode;
        this.routeProvider = routeProvider;
        this.navigationService = navigationService;
    }

    @Override
    public SCRATCHOptional<SCRATCHPromise<SCRATCHNoContent>> create(final KeyboardShortcut keyboardShortcut) {
        // The pressed-and-keycode test is delegated. Only a true result triggers navigation, which
        // uses the animated transition.
        if (KeyboardShortcutHelper.isPressedForKeycode(keyboardShortcut, keycode)) {
            return KeyboardShortcutPromiseFactoryHelper.navigateToRouteOptionalPromise(navigationService, routeProvider.get());
        }

        return SCRATCHOptional.empty();
    }
}
