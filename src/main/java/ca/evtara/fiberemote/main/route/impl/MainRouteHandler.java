/*
 * Maps the first path segment of a route to a top-level section or a sub-section and asks the
 * SectionLoader to show it, passing along the sub-route. Routes RouteUtil recognises as login
 * routes load the login screen instead; any other route is logged as a warning.
 */
package ca.evtara.fiberemote.main.route.impl;

import android.util.CrashlyticsLog;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.main.SectionLoader;
import ca.evtara.fiberemote.main.route.RouteHandler;
import ca.evtara.fiberemote.navigation.NavigationSubSection;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.logging.SCRATCHLogLevel;

import java.util.Map;

public class MainRouteHandler implements RouteHandler {
    /**
     * Each key is a first path segment; each wrapper holds exactly one of a top-level section or a
     * sub-section, never both, because each constructor sets only one field.
     */
    private static final Map<String, SectionWrapper> routesMap = TiCollectionsUtils.mapOf(
            "epg", new SectionWrapper(NavigationSection.GUIDE),
            "home", new SectionWrapper(NavigationSection.HOME),
            "recordings", new SectionWrapper(NavigationSection.RECORDINGS),
            "shows", new SectionWrapper(NavigationSection.SHOWS),
            "movies", new SectionWrapper(NavigationSection.MOVIES),
            "card", new SectionWrapper(NavigationSubSection.CARD),
            "page", new SectionWrapper(NavigationSubSection.PAGE)
    );

    private final SectionLoader sectionLoader;

    public MainRouteHandler(SectionLoader sectionLoader) {
        this.sectionLoader = sectionLoader;
    }

    @Override
    public void navigateToRoute(Route route) {
        // The sub-route from index 1 is what the chosen section or sub-section receives.
        Route subRoute = route.getSubRoute(1);
        SectionWrapper sectionWrapper = routesMap.get(route.getFirstPathSegment());
        if (sectionWrapper != null) {
            NavigationSection section = sectionWrapper.primarySection;
            // A wrapper built from a sub-section has a null primary section, so the sub-section
            // branch has to be tested first.
            if (sectionWrapper.secondarySection != null) {
                sectionLoader.navigateToSubSection(sectionWrapper.secondarySection, subRoute);
            } else {
                sectionLoader.navigateToSection(section, subRoute);
            }
        } else if (RouteUtil.isLoginRoute(route)) {
            sectionLoader.loadLoginScreen();
        } else {
            CrashlyticsLog.log(SCRATCHLogLevel.WARN, getClass(), "Unable to handle route. Unknown root: " + route);
        }
    }

    @Override
    public boolean canHandleRoute(Route route) {
        // Tests each key with route.startsWith, whereas navigateToRoute looks up the exact first
        // path segment.
        for (Map.Entry<String, SectionWrapper> entry: routesMap.entrySet()) {
            if (route.startsWith(entry.getKey())) {
                return true;
            }
        }
        // Falls back to the login check when no key matches.
        return RouteUtil.isLoginRoute(route);
    }

    private static class SectionWrapper {
        @Nullable NavigationSection primarySection;
        @Nullable NavigationSubSection secondarySection;

        private SectionWrapper(NavigationSection section) {
            this.primarySection = section;
        }

        private SectionWrapper(NavigationSubSection subSection) {
            this.secondarySection = subSection;
        }
    }
}
