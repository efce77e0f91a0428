/*
 * Validates temporary credentials through the parental control service and reports the outcome to
 * a caller-supplied callback. The public method hands the credentials to the service together with
 * a private wrapper. On success, the wrapper passes the call straight through. On failure, it
 * replaces the service's error with an HTTP 401 error whose title and message come from the
 * authentication error state matching the warning code.
 */
package ca.evtara.fiberemote.core.authentication.impl;

import ca.evtara.fiberemote.core.Error;
import ca.evtara.fiberemote.core.authentication.AuthenticationUtils;
import ca.evtara.fiberemote.core.authentication.CredentialsValidator;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzSession;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ValidateCredentialsCallback;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.net.HttpURLConnection;

/**
 * Validates credentials through the parental control service.
 *
 * An AUTHNZ_BUP_ACCOUNT_LOCKED error is mapped to the BUP account locked error state,
 * any other error is mapped to the BUP wrong username/password error state.
 */
public class ParentalControlCredentialsValidator implements CredentialsValidator
{
    /**
     * Service that does the actual credential check; this class only forwards to it.
     */
    private final ParentalControlService parentalControlService;
    /**
     * Final receiver of the outcome; it only ever sees the rewritten errors produced by the
     * wrapper.
     */
    private final ValidateCredentialsCallback validateCredentialsCallback;

    public ParentalControlCredentialsValidator(ParentalControlService parentalControlService,
                                               ValidateCredentialsCallback validateCredentialsCallback)
    {
        this.parentalControlService = parentalControlService;
        this.validateCredentialsCallback = validateCredentialsCallback;
    }

    @Override
    public void validateCredentials(AuthnzCredentials tempCredentials, SCRATCHSubscriptionManager subscriptionManager)
    {
        // A new wrapper is made per call, so every result the service reports is routed through
        // the error mapping before reaching the caller's callback.
        parentalControlService.validateCredentials(tempCredentials, new ValidateCredentialsCallbackWrapper(validateCredentialsCallback));
    }

    /**
     * Decorator around the caller's callback: it leaves success untouched and only reshapes
     * errors.
     */
    private static class ValidateCredentialsCallbackWrapper implements ValidateCredentialsCallback
    {
        private final ValidateCredentialsCallback bupModeValidateCredentialsCallback;

        ValidateCredentialsCallbackWrapper(ValidateCredentialsCallback bupModeValidateCredentialsCallback)
        {
            this.bupModeValidateCredentialsCallback = bupModeValidateCredentialsCallback;
        }

        @Override
        public void onValidateCredentialsSuccess()
        {
            bupModeValidateCredentialsCallback.onValidateCredentialsSuccess();
        }

        @Override
        public void onValidateCredentialsError(Error error)
        {
            AuthenticationUtils.ErrorState errorState;
            // Only an exact match between the error message and the enum constant's name counts as
            // locked; any other message, including null, falls to the wrong username/password
            // branch.
            if (SCRATCHObjectUtils.nullSafeObjectEquals(error.getMessage(), AuthnzSession.Warning.AUTHNZ_BUP_ACCOUNT_LOCKED.name()))
            {
                errorState = AuthenticationUtils.getErrorStateFromWarnings(TiCollectionsUtils.listOf(AuthenticationWarningCode.BUP_ACCOUNT_LOCKED));
            }
            else
            {
                errorState = AuthenticationUtils.getErrorStateFromWarnings(TiCollectionsUtils.listOf(AuthenticationWarningCode.BUP_WRONG_USERNAME_PASSWORD));
            }
            // The service's original code and text are dropped; the caller always receives code
            // 401 with the title and message taken from the resolved error state.
            bupModeValidateCredentialsCallback.onValidateCredentialsError(
                    new Error(HttpURLConnection.HTTP_UNAUTHORIZED, errorState.getTitle(), errorState.getMessage()));
        }
    }
}
