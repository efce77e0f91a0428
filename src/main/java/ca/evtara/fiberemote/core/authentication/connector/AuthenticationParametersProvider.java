/*
 * Serializable factory that supplies AuthenticationParameters through
 * createAuthenticationParameters.
 */
package ca.evtara.fiberemote.core.authentication.connector;

import java.io.Serializable;

public interface AuthenticationParametersProvider extends Serializable {

    AuthenticationParameters createAuthenticationParameters();
}
