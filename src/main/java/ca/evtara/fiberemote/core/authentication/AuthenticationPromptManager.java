package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * loginControllerModeToPrompt is only meaningful while shouldPromptAuthentication reports true; a
 * null mode means no login screen should be shown.
 */
public interface AuthenticationPromptManager extends Serializable {
    /**
     * If @{@link #shouldPromptAuthentication()} is true, this returns the {@link LoginController.Mode}
     * in which the User should be prompted to, or null if no {@link LoginController} should be shown.
     * @return the {@link LoginController.Mode}
     */
    SCRATCHObservable<LoginController.Mode> loginControllerModeToPrompt();

    /**
     * Returns true when the session is expired and an Authentication prompt should be displayed.
     * @return true if we should prompt for authentication
     */
    SCRATCHObservable<AtomicBoolean> shouldPromptAuthentication();

    /**
     * Set the navigation states so the user is redirected to the authentication flow.
     */
    void forceAuthenticationPrompt();
}
