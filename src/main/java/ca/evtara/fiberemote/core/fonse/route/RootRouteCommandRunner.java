/*
 * Dispatches a route to a sub-runner chosen by its first path segment. The chosen runner receives
 * the route that remains after that segment is polled. Categories are registered beforehand with
 * appendSubCommandRunner.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteParser;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.HashMap;
import java.util.Map;

public class RootRouteCommandRunner implements RouteCommandRunner {
    private final Map<String, RouteCommandRunner> subRunners = new HashMap<>();

    /**
     * Registering a category a second time replaces the earlier runner.
     */
    public void appendSubCommandRunner(String commandCategory, RouteCommandRunner subRunner) {
        subRunners.put(commandCategory, subRunner);
    }

    @Override
    public SCRATCHPromise<Boolean> execute(Route route) {
        RouteParser copyRouteParser = new RouteParser(route);
        String subRoute = copyRouteParser.pollNextPathSegment();

        RouteCommandRunner subRunner = subRunners.get(subRoute);
        if (subRunner != null) {
            return subRunner.execute(copyRouteParser.toRoute());
        } else {
            // No runner for the category rejects the promise with code -1 instead of resolving
            // false.
            return SCRATCHPromise.rejected(new SCRATCHError(-1, "Unsupported command: " + route.getFirstPathSegment()));
        }
    }
}
