/*
 * Declares observables for whether the launcher is in safe mode and for its State: disabled,
 * offline or kill switch.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface LauncherSafeModeService extends Serializable {

    SCRATCHObservable<Boolean> isLauncherSafeModeActivated();

    enum State {
        DISABLED,
        OFFLINE,
        KILL_SWITCH
    }

    SCRATCHObservable<State> safeModeState();
}
