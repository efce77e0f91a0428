/*
 * Route handler that accepts only routes RouteUtil identifies as device-settings routes and passes
 * them whole to the SectionLoader for navigation. Any other route is logged as a warning and
 * ignored.
 */
package ca.evtara.fiberemote.main.route.impl;

import android.util.CrashlyticsLog;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.main.route.RouteHandler;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class DeviceRouteHandler implements RouteHandler {

    private final SectionLoader sectionLoader;

    public DeviceRouteHandler(SectionLoader sectionLoader) {
        this.sectionLoader = sectionLoader;
    }

    @Override
    public void navigateToRoute(Route route) {
        // Re-checks the route itself, so a caller that skips canHandleRoute gets a logged warning
        // instead of a navigation.
        if (canHandleRoute(route)) {
            sectionLoader.navigateToDeviceRoute(route);
        } else {
            CrashlyticsLog.log(SCRATCHLogLevel.WARN, getClass(), "Unable to handle route. Unknown root: " + route);
        }
    }

    @Override
    public boolean canHandleRoute(Route route) {
        return RouteUtil.isDeviceSettingsRoute(route);
    }
}
