/*
 * Hands routes that RouteUtil recognises as MyBell routes to the SectionLoader's MyBell mobile
 * navigation, passing the full route; any other route is logged as a warning and ignored.
 */
package ca.evtara.fiberemote.main.route.impl;

import android.util.CrashlyticsLog;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.main.route.RouteHandler;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

public class MyBellMobileRouteHandler implements RouteHandler {

    private final SectionLoader sectionLoader;

    public MyBellMobileRouteHandler(SectionLoader sectionLoader) {
        this.sectionLoader = sectionLoader;
    }

    @Override
    public void navigateToRoute(Route route) {
        // Guards with canHandleRoute, so a direct call with an unrelated route only logs.
        if (canHandleRoute(route)) {
            sectionLoader.navigateToMyBellMobile(route);
        } else {
            CrashlyticsLog.log(SCRATCHLogLevel.WARN, getClass(), "Unable to handle route: " + route);
        }
    }

    @Override
    public boolean canHandleRoute(Route route) {
        return RouteUtil.isMyBellRoute(route);
    }
}
