/*
 * Implements KillSwitchService with in-memory behavior subjects rather than a fetched alert.
 * shouldDisplayKillSwitch hands out a subject that starts as an empty optional.
 * clearBootstrapAlert drops the last alert result and pushes an empty optional back to that
 * subject.
 */
package ca.evtara.fiberemote.core.killswitch.impl;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.core.killswitch.KillSwitchService;
import ca.evtara.fiberemote.core.operation.FonseScratchOperationResult;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;

/**
 * Fake Kill Switch Service
 */
public class FakeKillSwitchService implements KillSwitchService {

    public enum Mode {
        DISABLED, CONTINUE, QUIT
    }

    private final CoreString fibeTvStoreUrl;
    private final SCRATCHObservable<Mode> mode;

    private final SCRATCHBehaviorSubject<FonseScratchOperationResult<BootstrapAlertInfo>> onBootstrapAlertResultUpdatedObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Seeded with an empty optional, so a new subscriber gets "no alert" at once instead of
     * waiting for a first event.
     */
    private final SCRATCHBehaviorSubject<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitchObservable = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<BootstrapAlertInfo>empty());

    public FakeKillSwitchService(SCRATCHObservable<Mode> mode, CoreString fibeTvStoreUrl) {
        this.mode = mode;
        this.fibeTvStoreUrl = fibeTvStoreUrl;
    }

    @Override
    public void clearBootstrapAlert() {
        onBootstrapAlertResultUpdatedObservable.invalidateLastResult();
        // Sets the displayed state back to no alert, the same value the subject was seeded with.
        shouldDisplayKillSwitchObservable.notifyEventIfChanged(SCRATCHOptional.<BootstrapAlertInfo>empty());
    }

    @Override
    public SCRATCHObservable<SCRATCHOptional<BootstrapAlertInfo>> shouldDisplayKillSwitch() {
        return shouldDisplayKillSwitchObservable;
    }
}
