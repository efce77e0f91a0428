/*
 * Implements parental control as always off. The session is never reported as locked, the
 * observable holds false, and no policy blocks playback, so the rest of the code sees no
 * restriction.
 */
package ca.evtara.fiberemote.ticore.parentalcontrol.impl;

import ca.evtara.fiberemote.ticore.parentalcontrol.TiParentalControlService;
import ca.evtara.fiberemote.ticore.playback.model.Policy;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DisabledParentalControlService implements TiParentalControlService {

    private final SCRATCHObservable<Boolean> isSessionLocked;

    public DisabledParentalControlService() {
        // Built once in the constructor, so every caller of the observable getter receives this
        // same instance.
        isSessionLocked = SCRATCHObservables.justFalse();
    }

    @Override
    public boolean isParentalControlSessionLocked() {
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> isParentalControlSessionLockedObservable() {
        return isSessionLocked;
    }

    @Override
    public boolean isPlaybackBlocked(Policy policy) {
        // The policy is never read, so any value, including null, gives false.
        return false;
    }
}
