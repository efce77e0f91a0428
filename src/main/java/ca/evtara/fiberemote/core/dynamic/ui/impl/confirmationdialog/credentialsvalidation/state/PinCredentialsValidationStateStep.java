/*
 * Asks for a PIN before running a dialog action and then routes to follow-up steps. Construction
 * stores the inputs, shows the PIN entry, adds cancel buttons directly and keeps the other buttons
 * aside, and adds a forgot-PIN link unless a default PIN is in use. doAttach subscribes to entered
 * PINs and wires the link. A valid PIN disables the entry and then either runs the single kept
 * button and moves to the additional step, or moves to a button-selection step. An invalid PIN
 * clears the entry, shows a problem and may lock parental controls. The link removes the PIN and
 * then passes either no next step or a username/password step.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.state;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The user must first provide his pin secure code.
 * <p/>
 * If there is a single button action that the client wants to execute, the pin code is the only thing to enter in order to authenticate the user.
 * After a successful authentication, it triggers the execution of the tapped button.
 * <p/>
 * If there is more than one button action, selecting one of them is the next step after a successful PIN authentication.
 * <p/>
 * Finally, if there is additional {@link MetaConfirmationDialogEx.StateStep state step} it goes to them...
 * <p/>
 * When the user forgot his PIN, the PIN is removed and, unless the dialog should close, the user is prompted for his username/password in order to validate credentials and execute the selected action.
 */
public class PinCredentialsValidationStateStep extends CustomStateStep {

    /**
     * Non-cancel buttons are held here instead of being shown. After a valid PIN they are either
     * executed directly or offered in the selection step.
     */
    private final List<MetaButton> nonCancelButtons = new ArrayList<>();
    /**
     * A single link instance; its execute callback is set in doAttach.
     */
    private final MetaLinkImpl forgotPinLink = new MetaLinkImpl();

    /**
     * Title, image and messages are kept after construction because the follow-up steps built
     * later receive the same values.
     */
    private final String title;
    private final MetaConfirmationDialogEx.Image image;
    private final AccessibleString messageBup;
    private final AccessibleString messagePin;
    private final String messageButtons;
    /**
     * When true, the message is the guest mask instead of messagePin, no forgot-PIN link is added,
     * and an invalid PIN shows a guest solution text.
     */
    private final boolean hasDefaultPIN;
    /**
     * Full list including cancel buttons; the follow-up steps receive this list, not
     * nonCancelButtons.
     */
    private final List<MetaButton> buttons;
    private final MetaConfirmationDialogEx.StateStep additionalStateStep;
    private final boolean shouldLockParentalControlsOnError;
    /**
     * Chooses the link text and whether the forgot-PIN action passes no next step or the
     * credentials step.
     */
    private final boolean forgotPinShouldCloseDialog;

    private final AuthenticationService authenticationService;
    private final ParentalControlService parentalControlService;

    public PinCredentialsValidationStateStep(String title, MetaConfirmationDialogEx.Image image, AccessibleString messageBup, AccessibleString messagePin, String messageButtons, List<MetaButton> buttons, final MetaConfirmationDialogEx.StateStep additionalStateStep,
                                             final boolean hasDefaultPIN, final boolean shouldLockParentalControlsOnError, final boolean forgotPinShouldCloseDialog,
                                             final AuthenticationService authenticationService, final ParentalControlService parentalControlService) {
        this.title = title;
        this.image = image;
        this.messageBup = messageBup;
        this.messagePin = messagePin;
        this.messageButtons = messageButtons;
        this.hasDefaultPIN = hasDefaultPIN;
        this.buttons = buttons;
        this.additionalStateStep = additionalStateStep;
        this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
        this.forgotPinShouldCloseDialog = forgotPinShouldCloseDialog;
        this.authenticationService = authenticationService;
        this.parentalControlService = parentalControlService;
        initializeState();
    }

    @SuppressWarnings("CheckReturnValue")
    private void initializeState() {
        setTitle(title);
        setImage(image);
        if (!hasDefaultPIN) {
            setMessage(messagePin);
        } else {
            // Formats the guest mask with a fixed literal instead of using messagePin.
            setMessage(CoreLocalizedStrings.PARENTAL_CONTROL_MODIFY_GUEST_MESSAGE_MASK.getFormatted("1234"));
        }
        getPinEntry().setIsVisible(true);

        // Cancel buttons are added at once and in order; Validate fails for a cancel button not
        // created by newCancelButton().
        for (final MetaButton button : buttons) {
            if (SCRATCHObservableUtil.captureInnerValueOrNull(button.style()) != MetaButtonStyle.CANCEL) {
                nonCancelButtons.add(button);
            } else {
                Validate.isTrue(
                        button instanceof MetaConfirmationDialogBase.MetaButtonCallingNotifyShouldCloseOnExecute,
                        "Use " + "`newCancelButton()`"
                                + " from the MetaConfirmationDialog instance to create a Cancel button"
                );
                addButton(button);
            }
        }

        if (!hasDefaultPIN) {
            // only show the "Forgot my PIN" when we are not using DEFAULT PIN
            final String forgotPinText =
                    forgotPinShouldCloseDialog ? CoreLocalizedStrings.LOGIN_REMOVE_PIN.get() : CoreLocalizedStrings.LOGIN_FORGOT_PIN.get();

            addLink(forgotPinLink.setText(forgotPinText).setIsVisible(true));
        }
    }

    /**
     * The PIN subscription uses the manager given on attach, so PIN handling follows the attach
     * lifetime.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Subscriptions
        getPinEntry().newEnteredPin().subscribe(subscriptionManager, this, new PinModeNewEnteredPinCallback(
                nonCancelButtons, additionalStateStep, shouldLockParentalControlsOnError, parentalControlService
        ));
        forgotPinLink.setExecuteCallback(new PinModeForgotPinLinkCallback(this, forgotPinShouldCloseDialog, parentalControlService));
    }

    /**
     * Built fresh on demand with the full button list, so the credentials step wraps every
     * non-cancel button itself.
     */
    private MetaConfirmationDialogEx.StateStep getBupCredentialsValidationStateStep() {
        return new BupCredentialsValidationStateStep(title, image, messageBup, buttons, additionalStateStep, shouldLockParentalControlsOnError, authenticationService, parentalControlService);
    }

    private MetaConfirmationDialogEx.StateStep getSelectButtonToExecuteStateStep() {
        return new SelectButtonToExecuteStateStep(title, image, messageButtons, buttons, additionalStateStep);
    }

    private static class PinModeForgotPinLinkCallback extends Executable.CallbackWithWeakParent<MetaLink, PinCredentialsValidationStateStep> {

        private final boolean forgotPinShouldCloseDialog;
        private final ParentalControlService parentalControlService;

        private PinModeForgotPinLinkCallback(PinCredentialsValidationStateStep parent, boolean forgotPinShouldCloseDialog,
                                             final ParentalControlService parentalControlService) {
            super(parent);
            this.forgotPinShouldCloseDialog = forgotPinShouldCloseDialog;
            this.parentalControlService = parentalControlService;
        }

        /**
         * The next step is chosen before removePIN runs, and the step change happens only after
         * the PIN has been removed. With forgotPinShouldCloseDialog true the next step is null.
         */
        @Override
        public void onExecute(MetaLink metaLink, PinCredentialsValidationStateStep parent) {
            final MetaConfirmationDialogEx.StateStep nextStateStep;
            if (forgotPinShouldCloseDialog) {
                nextStateStep = null;
            } else {
                nextStateStep = parent.getBupCredentialsValidationStateStep();
            }

            parentalControlService.removePIN();

            parent.goToNextStateStep(nextStateStep);
        }
    }

    /**
     * Receives each PIN entered while the step is attached, with the step as parent.
     */
    private static class PinModeNewEnteredPinCallback implements SCRATCHConsumer2<String, PinCredentialsValidationStateStep> {

        private final MetaConfirmationDialogEx.StateStep additionalStateStep;
        private final List<MetaButton> nonCancelButtons;
        private final boolean shouldLockParentalControlsOnError;
        private final ParentalControlService parentalControlService;

        private PinModeNewEnteredPinCallback(List<MetaButton> nonCancelButtons,
                                             MetaConfirmationDialogEx.StateStep additionalStateStep,
                                             boolean shouldLockParentalControlsOnError,
                                             final ParentalControlService parentalControlService) {
            this.additionalStateStep = additionalStateStep;
            this.nonCancelButtons = nonCancelButtons;
            this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
            this.parentalControlService = parentalControlService;
        }

        @Override
        public void accept(String pin, PinCredentialsValidationStateStep parent) {
            authenticateWithPin(parent, pin);
        }

        /**
         * A valid PIN disables the entry so no further PIN is handled while the dialog moves on.
         * An invalid PIN is reported first and the optional lock follows.
         */
        private void authenticateWithPin(PinCredentialsValidationStateStep parent, String pin) {
            if (parentalControlService.validatePIN(pin)) { // check if the pin is valid
                parent.getPinEntry().setIsEnabled(false);
                executeSingleButtonOrSetSelectButtonToExecuteState(parent);
            } else {
                tellTheUserThePinIsInvalid(parent);
                lockParentalControlsIfRequested();
            }
        }

        private void tellTheUserThePinIsInvalid(PinCredentialsValidationStateStep parent) {
            // Clearing the entry lets the user retype. The solution text appears only when a
            // default PIN is in use and is empty otherwise.
            parent.getPinEntry().setEnteredPin("");
            final String solution;
            if (parent.hasDefaultPIN) {
                solution = CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_GUEST_SOLUTION_MESSAGE.get();
            } else {
                solution = "";
            }
            parent.getProblemView()
                    .setProblem(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE.get())
                    .setSolution(solution)
                    .setImage(MetaProblemView.Image.ICON_WARNING)
                    .setIsVisible(true);
        }

        private void lockParentalControlsIfRequested() {
            if (shouldLockParentalControlsOnError) {
                parentalControlService.lock();
            }
        }

        private void executeSingleButtonOrSetSelectButtonToExecuteState(PinCredentialsValidationStateStep parent) {
            // At least one non-cancel button is required, so a list of only cancel buttons fails
            // here after a valid PIN. For [OK, Cancel] one button is kept, so OK runs and the
            // dialog moves to additionalStateStep. For [Play, Record, Cancel] two are kept, so the
            // selection step follows.
            Validate.isTrue(!nonCancelButtons.isEmpty());
            if (nonCancelButtons.size() == 1) {
                nonCancelButtons.get(0).execute();
                parent.goToNextStateStep(additionalStateStep);
            } else {
                parent.goToNextStateStep(parent.getSelectButtonToExecuteStateStep());
            }
        }
    }
}
