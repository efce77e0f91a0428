/*
 * Presents a username/password step in a confirmation dialog and runs the chosen action only after
 * the credentials pass validation. Construction sets the title, image and message, adds a
 * prefilled username field and a password field, and wraps every non-cancel button so that both
 * its enabled state and its execution go through the credentials check. When a wrapped button is
 * tapped, it reads its current enabled value once, shows the activity indicator, takes the current
 * field values once and passes them to a parental-control credentials validator. The result
 * callback then either runs the original button and moves to the additional step, or shows the
 * error, flags both fields and may lock parental controls.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.state;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.CredentialsValidator;
import ca.evtara.fiberemote.core.authentication.impl.ParentalControlCredentialsValidator;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProblemView;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomStateStep;
import ca.evtara.fiberemote.core.dynamic.ui.impl.wrapper.MetaButtonWrapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple.TripleValue;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.List;

/**
 * This state allows the user to provide his username/password in order to authenticate himself.
 * After a successful authentication, it triggers the execution of the tapped button. If there is additional {@link MetaConfirmationDialogEx.StateStep state step} it goes to them...
 */
public class BupCredentialsValidationStateStep extends CustomStateStep {

    /**
     * Step passed to goToNextStateStep after a successful validation; every wrapped button
     * receives it.
     */
    private final MetaConfirmationDialogEx.StateStep additionalStateStep;
    /**
     * When true, a failed credentials validation also calls parentalControlService.lock().
     */
    private final boolean shouldLockParentalControlsOnError;

    /**
     * Supplies the username prefilled into the first field and the active TV account info whose
     * master address is appended to the message.
     */
    private final AuthenticationService authenticationService;
    private final ParentalControlService parentalControlService;

    @SuppressWarnings("CheckReturnValue")
    public BupCredentialsValidationStateStep(String title, MetaConfirmationDialogEx.Image image, AccessibleString messageBup, List<MetaButton> buttons, final MetaConfirmationDialogEx.StateStep additionalStateStep,
                                             final boolean shouldLockParentalControlsOnError,
                                             final AuthenticationService authenticationService, final ParentalControlService parentalControlService) {
        this.additionalStateStep = additionalStateStep;
        this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
        this.authenticationService = authenticationService;
        this.parentalControlService = parentalControlService;

        // Must run after the field assignments above: it reads authenticationService and copies
        // additionalStateStep, the lock flag and parentalControlService into each wrapped button.
        initializeState(title, image, messageBup, buttons);
    }

    /**
     * Builds the whole visible state once. The two text fields created here are shared by
     * reference with every wrapped button, which is how validation reads their text and later
     * marks them in error.
     */
    private void initializeState(String title, MetaConfirmationDialogEx.Image image, AccessibleString messageBup, List<MetaButton> buttons) {
        setTitle(title);
        setImage(image);
        // The visible text and its accessible description both get the account address appended,
        // so both carry the same content; a null message leaves an empty message.
        if (messageBup != null) {
            final String message = addActiveTvAccountAddressToMessageInBupMode(messageBup.get());
            final String accessibleMessage = addActiveTvAccountAddressToMessageInBupMode(messageBup.getAccessibleDescription());
            setMessage(message, accessibleMessage);
        } else {
            setMessage("");
        }

        // The username starts with the service's current username, so usually only the password
        // needs typing; both fields start out of error.
        final MetaTextFieldImpl usernameTextField = new MetaTextFieldImpl()
                .setText(authenticationService.getUsername())
                .setPrompt(CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_USERNAME_PLACEHOLDER.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK_USERNAME.get())
                .setIsInError(false);
        addTextField(usernameTextField);
        final MetaTextFieldImpl passwordTextField = new MetaTextFieldImpl()
                .setPrompt(CoreLocalizedStrings.PARENTAL_CONTROL_UNLOCK_PASSWORD_PLACEHOLDER.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PARENTAL_CONTROL_UNLOCK_PASSWORD.get())
                .setIsPassword(true)
                .setIsInError(false);
        addTextField(passwordTextField);

        // Combines the activity indicator with both field texts. Each wrapped button maps this to
        // decide whether it can be tapped, so a running validation or an empty field disables it.
        final SCRATCHObservableCombineTriple<Boolean, String, String> triple = new SCRATCHObservableCombineTriple<>(
                shouldShowActivityIndicator(),
                usernameTextField.text(), passwordTextField.text()
        );

        // Holds only the two texts; validation reads its first value, so the credentials sent are
        // the ones present at tap time.
        final SCRATCHObservableCombinePair<String, String> pair = new SCRATCHObservableCombinePair<>(
                usernameTextField.text(), passwordTextField.text()
        );

        // Buttons keep their given order; cancel buttons are added as they are and the others are
        // wrapped.
        for (final MetaButton button : buttons) {
            addButton(wrapButton(button, triple, pair, usernameTextField, passwordTextField));
        }
    }

    /**
     * Returns "" for a null or blank message. Otherwise it appends two newlines and the master TV
     * account address, but only when active account info exists, has a master account and that
     * address is not blank. For example "Confirm" with address "X" gives "Confirm\n\nX", while a
     * missing master account leaves "Confirm" unchanged. The account is looked up only when the
     * message is built.
     */
    private String addActiveTvAccountAddressToMessageInBupMode(final String message) {
        if (StringUtils.isBlank(message)) {
            return "";
        }

        final StringBuilder messageZoneBuilder = new StringBuilder(StringUtils.nullSafe(message));

        final AuthenticationService.ActiveTvAccountInfo activeTvAccountInfo =
                SCRATCHObservableUtil.captureInnerValueOrNull(authenticationService.currentActiveTvAccountInfo());
        if (activeTvAccountInfo != null) {
            final TvAccount masterTvAccount = activeTvAccountInfo.getActiveTvAccount().getMasterTvAccount();
            if (masterTvAccount != null && SCRATCHStringUtils.isNotBlank(masterTvAccount.getAddress())) {
                messageZoneBuilder.append("\n\n")
                        .append(masterTvAccount.getAddress());
            }
        }

        return messageZoneBuilder.toString();
    }

    /**
     * The style is taken from the current value of button.style(), so a null style counts as
     * non-cancel and gets wrapped in ValidateCredentialsMetaButton. A cancel button is returned
     * unchanged and runs without any credential check. It must be a
     * MetaButtonCallingNotifyShouldCloseOnExecute, otherwise Validate.isTrue fails with the
     * message pointing to newCancelButton().
     */
    private MetaButton wrapButton(MetaButton button, SCRATCHObservableCombineTriple<Boolean, String, String> triple, SCRATCHObservableCombinePair<String, String> pair, MetaTextFieldImpl usernameTextField, MetaTextFieldImpl passwordTextField) {
        final MetaButton wrappedButton;
        if (SCRATCHObservableUtil.captureInnerValueOrNull(button.style()) != MetaButtonStyle.CANCEL) {
            wrappedButton = new ValidateCredentialsMetaButton(this, additionalStateStep, button, triple, pair, shouldLockParentalControlsOnError, parentalControlService, usernameTextField, passwordTextField);
        } else {
            Validate.isTrue(
                    button instanceof MetaConfirmationDialogBase.MetaButtonCallingNotifyShouldCloseOnExecute,
                    "Use " + "`newCancelButton()`"
                            + " from the MetaConfirmationDialog instance to create a Cancel button"
            );
            wrappedButton = button;
        }
        return wrappedButton;
    }

    /**
     * Receives one username/password pair, builds AuthnzCredentials from it and passes them, with
     * the subscription manager handed to onEvent, to the validator. No result is returned from
     * here.
     */
    private static class AuthenticationCredentialsCallback
            extends SCRATCHObservableCallbackWithChildSubscriptionManager<PairValue<String, String>> {

        private final CredentialsValidator credentialsValidator;

        private AuthenticationCredentialsCallback(SCRATCHSubscriptionManager subscriptionManager, CredentialsValidator credentialsValidator) {
            super(subscriptionManager);
            this.credentialsValidator = credentialsValidator;
        }

        @Override
        protected void onEvent(SCRATCHSubscriptionManager subscriptionManager, PairValue<String, String> credentials) {
            // validate credentials
            final AuthnzCredentialsImpl authnzCredentials = new AuthnzCredentialsImpl.Builder()
                    .username(credentials.first())
                    .password(credentials.second())
                    .build();
            credentialsValidator.validateCredentials(authnzCredentials, subscriptionManager);
        }
    }

    /**
     * Created once per tap of a wrapped button and given that button's enabled value at that
     * moment. A false value does nothing and a true value starts validation. It copies everything
     * the result callback needs.
     */
    private static class CanExecuteCallback
            extends SCRATCHObservableCallbackWithWeakParent<Boolean, BupCredentialsValidationStateStep> {

        private final MetaConfirmationDialogEx.StateStep additionalStateStep;
        private final MetaButton metaButton;
        private final SCRATCHObservableCombinePair<String, String> authenticationCredentials;
        private final boolean shouldLockParentalControlsOnError;
        private final ParentalControlService parentalControlService;
        private final MetaTextFieldImpl usernameTextField;
        private final MetaTextFieldImpl passwordTextField;

        private CanExecuteCallback(SCRATCHSubscriptionManager subscriptionManager, BupCredentialsValidationStateStep parent,
                                   MetaConfirmationDialogEx.StateStep additionalStateStep, MetaButton metaButton,
                                   SCRATCHObservableCombinePair<String, String> authenticationCredentials,
                                   boolean shouldLockParentalControlsOnError,
                                   final ParentalControlService parentalControlService,
                                   MetaTextFieldImpl usernameTextField,
                                   MetaTextFieldImpl passwordTextField) {
            super(subscriptionManager, parent);
            this.additionalStateStep = additionalStateStep;
            this.metaButton = metaButton;
            this.authenticationCredentials = authenticationCredentials;
            this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
            this.parentalControlService = parentalControlService;
            this.usernameTextField = usernameTextField;
            this.passwordTextField = passwordTextField;
        }

        @Override
        protected void onEvent(Boolean canExecute, BupCredentialsValidationStateStep parent) {
            // A false value, for example when the password is empty, leaves the dialog unchanged.
            if (canExecute) {
                authenticateWithBup(masterSubscriptionManager(), parent);
            }
        }

        /**
         * Turning the activity indicator on also makes every wrapped button's canExecute false
         * through the triple, so a second tap cannot start a parallel validation until a result
         * hides the indicator again. The previous error is hidden before the new attempt.
         * Subscribing to first() of the pair sends the current username and password only once.
         */
        private void authenticateWithBup(SCRATCHSubscriptionManager subscriptionManager, BupCredentialsValidationStateStep parent) {
            parent.setShouldShowActivityIndicator(true);
            parent.getProblemView().setIsVisible(false);
            AuthenticationCredentialsCallback credentialsCallback = new AuthenticationCredentialsCallback(
                    subscriptionManager,
                    new ParentalControlCredentialsValidator(parentalControlService,
                            new BupModeValidateCredentialsCallback(parent, metaButton, additionalStateStep, shouldLockParentalControlsOnError,
                                    parentalControlService, usernameTextField, passwordTextField)));
            authenticationCredentials.first().subscribe(credentialsCallback);
        }

        /**
         * Receives the validation result. It holds the step through a weak reference, so a result
         * arriving after the step has been collected is ignored. Otherwise it updates the step and
         * both text fields and, on error, may lock parental controls.
         */
        public static class BupModeValidateCredentialsCallback implements ValidateCredentialsCallback {

            private final SCRATCHWeakReference<BupCredentialsValidationStateStep> weakParent;
            private final MetaButton metaButton;
            private final MetaConfirmationDialogEx.StateStep additionalStateStep;
            private final boolean shouldLockParentalControlsOnError;
            private final ParentalControlService parentalControlService;
            private final MetaTextFieldImpl usernameTextField;
            private final MetaTextFieldImpl passwordTextField;

            private BupModeValidateCredentialsCallback(BupCredentialsValidationStateStep parent, MetaButton metaButton,
                                                       MetaConfirmationDialogEx.StateStep additionalStateStep,
                                                       boolean shouldLockParentalControlsOnError,
                                                       ParentalControlService parentalControlService,
                                                       MetaTextFieldImpl usernameTextField,
                                                       MetaTextFieldImpl passwordTextField) {
                this.weakParent = new SCRATCHWeakReference<>(parent);
                this.metaButton = metaButton;
                this.additionalStateStep = additionalStateStep;
                this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
                this.parentalControlService = parentalControlService;
                this.usernameTextField = usernameTextField;
                this.passwordTextField = passwordTextField;
            }

            @Override
            public void onValidateCredentialsSuccess() {
                final BupCredentialsValidationStateStep parent = weakParent.get();
                if (parent != null) {
                    authenticateWithBupSuccess(parent);
                }
            }

            /**
             * The indicator is hidden first, which re-enables the wrapped buttons through the
             * triple. The original button then runs before the dialog moves to the additional
             * step.
             */
            private void authenticateWithBupSuccess(BupCredentialsValidationStateStep parent) {
                parent.setShouldShowActivityIndicator(false);
                metaButton.execute();
                parent.goToNextStateStep(additionalStateStep);
            }

            @Override
            public void onValidateCredentialsError(ca.evtara.fiberemote.core.Error error) {
                final BupCredentialsValidationStateStep parent = weakParent.get();
                if (parent != null) {
                    authenticateWithBupFailure(parent, error);
                }
            }

            /**
             * Shows the error's message as the problem and its body as the solution, with a
             * warning icon, and marks both fields in error. Their text is not cleared here, so the
             * user can correct it and tap again. Locking comes last and happens only when the step
             * was built with shouldLockParentalControlsOnError.
             */
            private void authenticateWithBupFailure(BupCredentialsValidationStateStep parent, ca.evtara.fiberemote.core.Error error) {
                parent.setShouldShowActivityIndicator(false);
                parent.getProblemView().setProblem(error.getMessage())
                        .setSolution(error.getBody())
                        .setImage(MetaProblemView.Image.ICON_WARNING)
                        .setIsVisible(true);
                usernameTextField.setIsInError(true);
                passwordTextField.setIsInError(true);
                if (shouldLockParentalControlsOnError) {
                    parentalControlService.lock();
                }
            }
        }
    }

    /**
     * Enables a credential button only while no validation is running and both fields hold text.
     * For (false, "user", "pw") it returns true; for (true, "user", "pw") or (false, "user", "")
     * it returns false.
     */
    private static class AuthenticationButtonIsEnabledMapper implements SCRATCHFunction<TripleValue<Boolean, String, String>, Boolean>, Serializable {
        @Override
        public Boolean apply(TripleValue<Boolean, String, String> triple) {
            return !triple.first() && SCRATCHStringUtils.isNotEmpty(triple.second()) && SCRATCHStringUtils.isNotEmpty(triple.third());
        }
    }

    /**
     * ANDs the original button's own canExecute with the credential condition, so the wrapper
     * never enables a button that its original disables.
     */
    private static class CanExecuteMapper implements SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean>, Serializable {
        @Override
        public Boolean apply(PairValue<Boolean, Boolean> pair) {
            return pair.first() && pair.second();
        }
    }

    /**
     * Wraps a non-cancel button so that tapping it validates credentials first. The original
     * button is kept by the base wrapper and read back with getMetaButton() when the callback is
     * built.
     */
    private static class ValidateCredentialsMetaButton extends MetaButtonWrapper<BupCredentialsValidationStateStep> {

        private final MetaConfirmationDialogEx.StateStep additionalStateStep;
        private final SCRATCHObservableCombinePair<String, String> authenticationCredentials;
        private final boolean shouldLockParentalControlsOnError;
        private final ParentalControlService parentalControlService;
        private final MetaTextFieldImpl usernameTextField;
        private final MetaTextFieldImpl passwordTextField;

        private ValidateCredentialsMetaButton(BupCredentialsValidationStateStep parent, MetaConfirmationDialogEx.StateStep additionalStateStep,
                                              MetaButton originalMetaButton, SCRATCHObservableCombineTriple<Boolean, String, String> triple,
                                              SCRATCHObservableCombinePair<String, String> authenticationCredentials,
                                              boolean shouldLockParentalControlsOnError,
                                              final ParentalControlService parentalControlService,
                                              MetaTextFieldImpl usernameTextField,
                                              MetaTextFieldImpl passwordTextField) {
            super(parent, originalMetaButton, getCanExecute(originalMetaButton, triple));
            this.additionalStateStep = additionalStateStep;
            this.authenticationCredentials = authenticationCredentials;
            this.shouldLockParentalControlsOnError = shouldLockParentalControlsOnError;
            this.parentalControlService = parentalControlService;
            this.usernameTextField = usernameTextField;
            this.passwordTextField = passwordTextField;
        }

        @Override
        protected void execute(BupCredentialsValidationStateStep parent) {
            // first() takes only the current enabled value, so each tap creates one
            // CanExecuteCallback on the step's legacy subscription manager. A tap while disabled
            // reaches that callback with false and does nothing.
            canExecute()
                    .first()
                    .subscribe(
                            new CanExecuteCallback(
                                    parent.getLegacySubscriptionManager(), parent, additionalStateStep,
                                    getMetaButton(), authenticationCredentials, shouldLockParentalControlsOnError, parentalControlService, usernameTextField, passwordTextField));
        }

        /**
         * For original canExecute true and credential condition true the result is true; if either
         * is false the result is false.
         */
        private static SCRATCHObservable<Boolean> getCanExecute(MetaButton originalMetaButton, SCRATCHObservableCombineTriple<Boolean, String, String> triple) {
            final SCRATCHObservableCombinePair<Boolean, Boolean> pair =
                    new SCRATCHObservableCombinePair<>(originalMetaButton.canExecute(), triple.map(new AuthenticationButtonIsEnabledMapper()));
            return pair.map(new CanExecuteMapper());
        }
    }
}
