/*
 * Contract for handlers that carry out a route and resolve a Boolean result.
 */
package ca.evtara.fiberemote.core.fonse.route;

import ca.evtara.fiberemote.core.route.Route;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface RouteCommandRunner {
    public SCRATCHPromise<Boolean> execute(Route route);
}
