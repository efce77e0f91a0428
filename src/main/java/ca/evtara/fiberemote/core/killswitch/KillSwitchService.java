/*
 * Declares a service that emits an optional bootstrap alert to display, and a call to clear the
 * current alert.
 */
package ca.evtara.fiberemote.core.killswitch;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

import java.io.Serializable;

public interface KillSwitchService extends Serializable {
    SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitch();
    void clearBootstrapAlert();
}
