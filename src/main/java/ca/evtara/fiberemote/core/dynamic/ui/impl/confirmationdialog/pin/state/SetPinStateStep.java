/*
 * Runs a two-entry PIN setup. The first entered PIN is stored, the entry is cleared and the user
 * is asked to re-enter it. A matching second entry saves the PIN, locks modifications and
 * advances. A mismatch resets to the first entry and shows a warning. Entries arrive through the
 * pin entry's newEnteredPin observable, subscribed in doAttach, and initialPinEntry is the only
 * state kept between them.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.pin.state;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class SetPinStateStep extends CustomStateStep {

    /**
     * An empty string marks that no first entry is held yet, and the value is reset to empty after
     * a mismatch.
     */
    private String initialPinEntry = "";
    /**
     * When true, a PinSetStateStep follows the save. When false, an accessibility announcement is
     * sent instead and no following step is given.
     */
    private final boolean confirmToUserThatPinWasSetStep;
    private final ParentalControlService parentalControlService;
    private final AccessibilityService accessibilityService;

    public SetPinStateStep(boolean confirmToUserThatPinWasSetStep,
                           ParentalControlService parentalControlService,
                           AccessibilityService accessibilityService) {
        this.confirmToUserThatPinWasSetStep = confirmToUserThatPinWasSetStep;
        this.parentalControlService = parentalControlService;
        this.accessibilityService = accessibilityService;
        initializeState();
    }

    private void initializeState() {
        // Picks the set or change title from whether a PIN already exists when the step is built.
        setTitle(!parentalControlService.hasPIN()
                   ? CoreLocalizedStrings.PARENTAL_CONTROL_SET_PIN_TITLE.get()
                   : CoreLocalizedStrings.PARENTAL_CONTROL_CHANGE_PIN_TITLE.get());

        getPinEntry().setIsVisible(true);
        setMessage("");

        addButton(new MetaButtonImpl()
                  .setButtonStyle(MetaButtonStyle.CANCEL)
                  .setText(CoreLocalizedStrings.PARENTAL_CONTROL_BUTTON_CANCEL.get())
                  .setExecuteCallback(new CloseDialogButtonCallback(SetPinStateStep.this)));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        getPinEntry()
            .newEnteredPin()
            .subscribe(subscriptionManager, this, new PinModeNewEnteredPinCallback());
    }

    /**
     * Example: 1234 is stored first; a following 1243 mismatches, clears the stored value and
     * shows the warning; 1234 followed by 1234 reaches the save.
     */
    private void onNewEnteredPin(String newPin) {
        if (isInitialPinEntry()) {
            askUserToVerifyInitialEntry(newPin);
        }
        else if (isVerificationPinTheSame(newPin) == false) {
            askUserToRetry();
        }
        else {
            setPinThenGoToNextStepIfRequested(newPin);
        }
    }

    private boolean isInitialPinEntry() {
        // An empty new PIN in this mode stores an empty value again, so the step keeps waiting for
        // a first entry.
        return initialPinEntry.isEmpty();
    }

    private void askUserToVerifyInitialEntry(String newPin) {
        initialPinEntry = newPin;
        getPinEntry().setEnteredPin("");
        setMessage(CoreLocalizedStrings.PARENTAL_CONTROL_RE_ENTER_PIN_TITLE.get());
        // Hides any warning left over from an earlier mismatch.
        getProblemView().setIsVisible(false);
    }

    private boolean isVerificationPinTheSame(String newPin) {
        return initialPinEntry.equals(newPin);
    }

    private void askUserToRetry() {
        initialPinEntry = "";
        getPinEntry().setEnteredPin("");
        setMessage("");
        getProblemView()
            .setProblem(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_DIFFERENT_TITLE.get())
            .setSolution(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_DIFFERENT_MESSAGE.get())
            .setImage(MetaProblemView.Image.ICON_WARNING)
            .setIsVisible(true);
    }

    private void setPinThenGoToNextStepIfRequested(String newPin) {
        parentalControlService.setPIN(newPin);
        // In both branches the PIN is saved and modifications are locked before moving on.
        parentalControlService.lockModifications();
        if (confirmToUserThatPinWasSetStep) {
            goToNextStateStep(new PinSetStateStep());
        } else {
            accessibilityService.sendAnnouncementNotification(
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PIN_SET_FEEDBACK.get(), 2000L);
            goToNextStateStep(null);
        }
    }

    private static class PinModeNewEnteredPinCallback implements SCRATCHConsumer2<String, SetPinStateStep> {
        @Override
        public void accept(String newPin, SetPinStateStep stateStep) {
            stateStep.onNewEnteredPin(newPin);
        }
    }

    private static class CloseDialogButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, SetPinStateStep> {
        CloseDialogButtonCallback(SetPinStateStep stateStep) {
            super(stateStep);
        }

        @Override
        public void onExecute(MetaButton button, SetPinStateStep stateStep) {
            stateStep.goToNextStateStep(null);
        }
    }
}
