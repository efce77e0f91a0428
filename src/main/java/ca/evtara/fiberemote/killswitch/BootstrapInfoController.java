/*
 * Contract for a controller that exposes a stream of optional bootstrap alert info and a call to
 * clear the current alert.
 */
package ca.evtara.fiberemote.killswitch;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.BaseController;
import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;

public interface BootstrapInfoController extends BaseController {

    @NonNull
    SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> getBootstrapAlertInfo();

    void resetBootstrapAlertInfo();
}
