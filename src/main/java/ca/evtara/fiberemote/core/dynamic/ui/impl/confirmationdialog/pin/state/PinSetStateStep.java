/*
 * Shows a success step with the PIN-set text, a success image and a single Close button. Pressing
 * Close calls goToNextStateStep(null) on this step, passing no following step.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.pin.state;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class PinSetStateStep extends CustomStateStep {

    /**
     * The content is fixed at construction, and nothing here depends on outside services.
     */
    public PinSetStateStep() {
        initializeState();
    }

    private void initializeState() {
        setMessage(CoreLocalizedStrings.PARENTAL_CONTROL_SET_PIN_SUCCESS_TITLE.get());
        setImage(MetaConfirmationDialogEx.Image.SUCCESS);
        addButton(new MetaButtonImpl()
                        .setText(CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_CLOSE.get())
                        .setExecuteCallback(new CloseDialogButtonCallback(PinSetStateStep.this))
        );
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
    }

    /**
     * Receives the step back from the CallbackWithWeakParent base on each execute rather than
     * storing it in a field.
     */
    private static class CloseDialogButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, PinSetStateStep> {
        CloseDialogButtonCallback(PinSetStateStep stateStep) {
            super(stateStep);
        }

        @Override
        public void onExecute(MetaButton button, PinSetStateStep stateStep) {
            stateStep.goToNextStateStep(null);
        }
    }
}
