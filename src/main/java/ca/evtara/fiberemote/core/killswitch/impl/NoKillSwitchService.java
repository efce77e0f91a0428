/*
 * Implements KillSwitchService so that no alert is ever reported. shouldDisplayKillSwitch always
 * returns the same observable, built once from justEmptyOptional, and clearBootstrapAlert has
 * nothing to reset.
 */
package ca.evtara.fiberemote.core.killswitch.impl;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Dummy Kill Switch Service that never blocks the user
 */
public class NoKillSwitchService implements KillSwitchService {

    /**
     * Created once per instance and returned to every caller.
     */
    private final SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitchEvent = SCRATCHObservables.justEmptyOptional();

    @Override
    public void clearBootstrapAlert() {
        // do nothing
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitch() {
        return shouldDisplayKillSwitchEvent;
    }
}
