/*
 * Wraps a button so that one press runs the wrapped button and then tells its CustomStateStep to
 * move to the fixed next step given at construction.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.wrapper;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;

public class GoToNextStateStepAfterExecuteMetaButtonWrapper extends MetaButtonWrapper<CustomStateStep>
{
    private final MetaConfirmationDialogEx.StateStep nextStateStep;

    public GoToNextStateStepAfterExecuteMetaButtonWrapper(CustomStateStep customStateStep, MetaConfirmationDialogEx.StateStep nextStateStep, MetaButton metaButton)
    {
        super(customStateStep, metaButton);
        this.nextStateStep = nextStateStep;
    }

    @Override
    protected void execute(CustomStateStep parent)
    {
        // Runs before the step change, so if the wrapped execute throws, the step is not advanced.
        getMetaButton().execute();
        parent.goToNextStateStep(nextStateStep);
    }
}
