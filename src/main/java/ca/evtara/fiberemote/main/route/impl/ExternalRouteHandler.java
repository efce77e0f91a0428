/*
 * Opens routes whose first path segment is externalUrl in a browser, taking the target address
 * from the route's url parameter; any other route is logged as a warning and dropped.
 */
package ca.evtara.fiberemote.main.route.impl;

import android.util.CrashlyticsLog;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.main.route.RouteHandler;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.Set;

public class ExternalRouteHandler implements RouteHandler {
    /**
     * Only first path segments listed here are accepted, and matching is exact, so both methods
     * below agree on which routes qualify.
     */
    private static final Set<String> supportedRoutes = TiCollectionsUtils.setOf(
            "externalUrl"
    );

    private final SectionLoader sectionLoader;

    public ExternalRouteHandler(SectionLoader sectionLoader) {
        this.sectionLoader = sectionLoader;
    }

    @Override
    public void navigateToRoute(Route route) {
        if (supportedRoutes.contains(route.getFirstPathSegment())) {
            // Only the url parameter is forwarded; no other part of the route is read.
            sectionLoader.navigateInBrowser(route.getParam("url"));
        } else {
            CrashlyticsLog.log(SCRATCHLogLevel.WARN, getClass(), "Unable to handle route. Unknown root: " + route);
        }
    }

    @Override
    public boolean canHandleRoute(Route route) {
        return supportedRoutes.contains(route.getFirstPathSegment());
    }
}
