/*
 * Dialog driven by a chain of StateStep objects, where each step's goToNextStateStep() emits the
 * step to show next, or null to close. On attach it shows the current state or, failing that, the
 * initial state from setInitialState(), which must be called before the first attach. doSetState()
 * listens to only the first emission of each step, in that step's own subscription manager, so
 * moving to another step or detaching cancels the listener.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MetaConfirmationDialogWithCustomStateStep extends MetaConfirmationDialogBase
{
    /**
     * Used only when no state has been set yet.
     */
    private MetaConfirmationDialogEx.StateStep initialState;

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Re-attaching resumes the step already shown instead of restarting; the cast fails if a
        // state other than a StateStep was set.
        MetaConfirmationDialogEx.StateStep currentState = (MetaConfirmationDialogEx.StateStep) getCurrentState();
        if (currentState == null)
        {
            currentState = initialState;
        }
        Validate.isTrue(currentState != null, "You must set an initial state using setInitialState()");
        // Called even for the current state, because detaching cancelled its subscriptions and
        // setState() recreates them.
        setState(currentState);
    }

    @Override
    protected void doSetState(SCRATCHSubscriptionManager subscriptionManager, MetaConfirmationDialogEx.State state)
    {
        super.doSetState(subscriptionManager, state);
        // Every state shown by this dialog must be a step, since moving on depends on
        // goToNextStateStep().
        Validate.isTrue(state instanceof MetaConfirmationDialogEx.StateStep);
        ((MetaConfirmationDialogEx.StateStep) state)
                .goToNextStateStep()
                .first()
                .subscribe(subscriptionManager, this, new GoToNextStateStepOrNotifyShouldCloseCallback());
    }

    public MetaConfirmationDialogWithCustomStateStep setInitialState(MetaConfirmationDialogEx.StateStep initialState)
    {
        this.initialState = initialState;
        return this;
    }

    private static class GoToNextStateStepOrNotifyShouldCloseCallback implements SCRATCHConsumer2<MetaConfirmationDialogEx.StateStep, MetaConfirmationDialogWithCustomStateStep>
    {
        @Override
        public void accept(MetaConfirmationDialogEx.StateStep nextStateStep, MetaConfirmationDialogWithCustomStateStep parent)
        {
            if (nextStateStep != null)
            {
                // Replaces the step; setState() cancels this step's subscriptions first.
                parent.setState(nextStateStep);
            }
            else
            {
                // A null next step ends the chain by asking to close.
                parent.notifyShouldClose();
            }
        }
    }
}
