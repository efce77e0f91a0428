/*
 * Declares a fetch of EPG schedule items that follows an observable playable; the caller's
 * subscription manager is passed in, and the result arrives as observable state holding the
 * schedule items list.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.epg.TiteEpgScheduleItemsList;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface CastScheduleItemsFetcher {
    SCRATCHObservable<SCRATCHStateData<TiteEpgScheduleItemsList>> fetchScheduleItems(final SCRATCHObservable<Playable> playable, final SCRATCHSubscriptionManager subscriptionManager);
}
