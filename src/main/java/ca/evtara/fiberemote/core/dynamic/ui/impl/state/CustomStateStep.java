/*
 * Extends CustomState with a way to move a dialog to another step: goToNextStateStep(step) emits
 * that step on an event, and whoever observes goToNextStateStep() receives it and can switch to
 * it.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.state;

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;

import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class CustomStateStep extends CustomState implements MetaConfirmationDialogEx.StateStep
{
    private final SCRATCHEvent<MetaConfirmationDialogEx.StateStep> nextStateStepEvent = SCRATCHObservables.event();

    public void goToNextStateStep(MetaConfirmationDialogEx.StateStep nextStateStep)
    {
        nextStateStepEvent.notifyEvent(nextStateStep);
    }

    @Override
    public SCRATCHObservable<MetaConfirmationDialogEx.StateStep> goToNextStateStep()
    {
        return nextStateStepEvent;
    }
}
