/*
 * Declares how Playables relate to routes: it resolves a Playable from a Route or from a route id
 * string, both as observable state data, and builds such a string id from a Playable.
 */
package ca.evtara.fiberemote.core.playback.service;

import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface PlayableService
{
    SCRATCHObservable<SCRATCHStateData<Playable>> findPlayableFromRoute(Route route);

    String createPlayableRouteIdFromPlayable(Playable playable);

    SCRATCHObservable<SCRATCHStateData<Playable>> findPlayableFromPlayableRouteId(String playableRouteId);
}
