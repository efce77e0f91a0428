/*
 * Holds the app's foreground or background state in a behavior subject that starts at BACKGROUND,
 * so observers get the current value and any later changes.
 */
package ca.evtara.fiberemote.core.state.impl;

import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MobileApplicationStateServiceImpl implements MobileApplicationStateService
{
    private final SCRATCHBehaviorSubject<MobileApplicationState> onApplicationStateChanged = SCRATCHObservables
            .behaviorSubject(MobileApplicationState.BACKGROUND);

    @Override
    public synchronized void setCurrentState(MobileApplicationState state)
    {
        // Emits only when the state differs from the current one. synchronized serialises
        // concurrent setters.
        onApplicationStateChanged.notifyEventIfChanged(state);
    }

    @Override
    public SCRATCHObservable<MobileApplicationState> onApplicationStateChanged()
    {
        return onApplicationStateChanged;
    }

}
