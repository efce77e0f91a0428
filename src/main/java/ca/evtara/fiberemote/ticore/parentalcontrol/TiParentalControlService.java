/*
 * Contract for asking whether the parental-control session is locked, now or as an observable, and
 * whether a policy blocks playback.
 */
package ca.evtara.fiberemote.ticore.parentalcontrol;

import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TiParentalControlService {

    boolean isParentalControlSessionLocked();
    SCRATCHObservable<Boolean> isParentalControlSessionLockedObservable();
    boolean isPlaybackBlocked(Policy policy);

}
